/*
 * Holds a single counter, createAccountCount, persisted in system.dat through PropertiesUtils. The
 * singleton loads the counter on construction and writes it back on every set.
 */
package com.syraro.rdt.client.model.preferences;

import com.syraro.rdt.shared.util.PropertiesUtils;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.WriteableProperty;

import java.util.Properties;

public final class SystemData {
  private static final SystemData instance = new SystemData();

  public static SystemData getInstance() {
    return instance;
  }

  private static final String systemDataPath = "/system.dat";

  /**
   * Field initializers run before the constructor body, so this property exists when load() runs.
   */
  private final WriteableProperty<Integer> createAccountCount = new DefaultWriteableProperty<Integer>(this, "createAccountCount", 0);

  private SystemData() {
    load();
  }

  public void setCreateAccountCount(int createAccountCount) {
    this.createAccountCount.setValue(createAccountCount);
    save();
  }

  public int getCreateAccountCount() {
    return createAccountCount.getValue();
  }

  void reload() {
    load();
  }

  private void load() {
    Properties properties = PropertiesUtils.loadProperties(systemDataPath);

    try {
      // A missing key gives null. Integer.parseInt rejects null and non-numeric text with
      // NumberFormatException, so either case resets the count to 0.
      createAccountCount.setValue(Integer.parseInt(properties.getProperty(createAccountCount.getName())));
    } catch (NumberFormatException e) {
      createAccountCount.setValue(0);
    }
  }

  private void save() {
    // A fresh Properties holds only the counter, so nothing else read from the file is written
    // back.
    Properties properties = new Properties();

    PropertiesUtils.setOrRemove(properties, createAccountCount.getName(), "" + createAccountCount.getValue());

    PropertiesUtils.saveProperties(systemDataPath, properties);
  }
}
