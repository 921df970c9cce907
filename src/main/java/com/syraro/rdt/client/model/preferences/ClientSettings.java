/*
 * Exposes client options as static constants, most read once at class load from the
 * client-settings.properties resource and the rest fixed in code. Each read option falls back to
 * its default when its key is absent. The appendedColumns option is parsed into name/value pairs
 * held in unmodifiable lists.
 */
package com.syraro.rdt.client.model.preferences;

import com.syraro.rdt.shared.util.PropertiesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class ClientSettings {
  /**
   * Static fields are set in the order written, so the first getSetting call here loads the
   * properties that every later read reuses.
   */
  public static final boolean showFps = getBooleanSetting("showFps", false);
  public static final boolean showBps = getBooleanSetting("showBps", false);

  public static final boolean enabledFeatureC = true;
  public static final boolean useUsbmuxd = getBooleanSetting("useUsbmuxd", false);
  public static final boolean enabledFeatureE = true;
  public static final boolean enabledFeatureF = true;
  public static final boolean enabledFeatureG = true;
  public static final boolean enabledFeatureH = true;

  public static final boolean useInDevelopment = getBooleanSetting("useInDevelopment", false);

  public static final boolean useMultiTouch = getBooleanSetting("useMultiTouch", true);
  public static final boolean useClientPcIme = getBooleanSetting("useClientPcIme", true);
  public static final boolean useClipboardSync = getBooleanSetting("useClipboardSync", true);

  public static final boolean useAutoProxyDetectionBeforeConnecting = getBooleanSetting("useAutoProxyDetectionBeforeConnecting", false);

  public static final boolean useLocalhostForAdbdProxyDomain = getBooleanSetting("useLocalhostForAdbdProxyDomain", false);


  public static final boolean disabledFeature = false;

  public static final int minFrameInterval = 20;
  public static final int maxFrameInterval = 90;
  public static final int frameBufferSize = 250;

  public static final boolean enabledFeatureS = true;

  public static final int firstMode = 1;
  public static final int secondMode = 2;

  public static final List<AppendedColumn> appendedColumns;

  public static final List<String> appendedColumnNames;
  static {
    List<AppendedColumn> tmpAppendedColumns = new ArrayList<ClientSettings.AppendedColumn>();
    List<String> tmpAppendedColumnNames = new ArrayList<String>();

    // "appendedColumns" is a comma-separated list of name,value pairs
    String[] tmpAppendedColumnData = getSetting("appendedColumns", "").split(",");
    // Entries alternate name,value. An unset or empty option splits to a single element, so no
    // columns are added. Example: "a,1,b,2" gives columns (a,1) and (b,2) and names [a, b].
    if (2 <= tmpAppendedColumnData.length) {
      for (int i = 0; i < tmpAppendedColumnData.length; i++) {
        // The index advances twice per pass, once here and once in the loop header, so each pass
        // consumes one name and the value after it.
        String columnName = tmpAppendedColumnData[i++];
        tmpAppendedColumns.add(new AppendedColumn(columnName, tmpAppendedColumnData[i]));
        tmpAppendedColumnNames.add(columnName);
      }
    }

    appendedColumns = Collections.unmodifiableList(tmpAppendedColumns);
    appendedColumnNames = Collections.unmodifiableList(tmpAppendedColumnNames);
  }

  public static final int uploadingDataUnitSize = getIntSetting("uploadingDataUnitSize", 524288);

  private ClientSettings() {
  }

  public static class AppendedColumn {
    private String name;
    private String value;

    AppendedColumn(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * This field has no initializer, so it keeps what the first getSetting call loaded even though
   * it is declared after the fields that use it. An explicit "= null" here would run later in
   * static initialization and discard that load.
   */
  private static Properties settingsProperties;

  private static String getSetting(String name, String defaultValue) {
    if (settingsProperties == null) {
      settingsProperties = PropertiesUtils.loadProperties("/client-settings.properties");
    }
    return settingsProperties.getProperty(name, defaultValue);
  }

  private static boolean getBooleanSetting(String name, boolean defaultValue) {
    // Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so a misspelled
    // value turns an option off.
    return Boolean.parseBoolean(getSetting(name, "" + defaultValue));
  }

  private static int getIntSetting(String name, int defaultValue) {
    // A non-numeric value makes Integer.parseInt throw NumberFormatException during class
    // initialization.
    return Integer.parseInt(getSetting(name, "" + defaultValue));
  }
}
