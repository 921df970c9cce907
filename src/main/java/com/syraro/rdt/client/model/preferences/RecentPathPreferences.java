/*
 * Remembers recently used directories and files, plus the adb executable path, in the user data
 * file shared-preference.properties. Every entry is stored as a string setting. Accessors either
 * pass the string through or convert between a File and its absolute path. A null value in either
 * direction means the entry is unset.
 */
package com.syraro.rdt.client.model.preferences;

import com.google.common.annotations.VisibleForTesting;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.property.persist.PersistentSettings;

import java.io.File;

public final class RecentPathPreferences extends PersistentSettings {

  /**
   * Created once at class load; tests use the package-private constructor to work against another
   * file.
   */
  private static final RecentPathPreferences instance = new RecentPathPreferences(FileUtils2.getUserDataFile("/shared-preference.properties"));

  public static RecentPathPreferences getInstance() {
    return instance;
  }

  private final WriteableProperty<String> lastApkDirectory = this.<String> createStringSetting("lastApkDirectory", null);
  private final WriteableProperty<String> lastMovieDirectory = this.<String> createStringSetting("lastMovieDirectory", null);
  /**
   * Unlike the other entries, adbPath defaults to "adb" rather than null, so getAdbPath returns a
   * usable command name before anything is saved.
   */
  private final WriteableProperty<String> adbPath = this.<String> createStringSetting("adbPath", "adb");
  private final WriteableProperty<String> lastIpaFile = this.<String> createStringSetting("lastIpaFile", null);
  private final WriteableProperty<String> lastCaptureWebPageDirectory = this.<String> createStringSetting("lastCaptureWebPageDirectory", null);
  private final WriteableProperty<String> lastSimultaneousApkFilePath = this.<String> createStringSetting("lastSimultaneousApkFilePath", null);
  private final WriteableProperty<String> lastSeleniumTestDirectory = this.<String> createStringSetting("lastSeleniumTestDirectory", null);
  private final WriteableProperty<String> lastSeleniumTestApkFilePath = this.<String> createStringSetting("lastSeleniumTestApkFilePath", null);
  private final WriteableProperty<String> lastSeleniumTestScriptFilePath = this.<String> createStringSetting("lastSeleniumTestScriptFilePath", null);

  @VisibleForTesting
  RecentPathPreferences(File storageFile) {
    super(storageFile);
  }

  /**
   * The APK and movie directories are handled as plain strings. The remaining entries below go
   * through getFile and setFile instead.
   */
  public String getLastApkDirectory() {
    return getString(lastApkDirectory);
  }

  public void setLastApkDirectory(String lastApkDirectory) {
    setString(this.lastApkDirectory, lastApkDirectory);
  }

  public String getLastMovieDirectory() {
    return getString(lastMovieDirectory);
  }

  public void setLastMovieDirectory(String lastMovieDirectory) {
    setString(this.lastMovieDirectory, lastMovieDirectory);
  }

  public String getAdbPath() {
    return getString(adbPath);
  }

  public void setAdbPath(String adbPath) {
    setString(this.adbPath, adbPath);
  }

  public File getLastIpaFile() {
    return getFile(lastIpaFile);
  }

  public void setLastIpaFile(File lastIpaFile) {
    setFile(this.lastIpaFile, lastIpaFile);
  }

  public File getLastCaptureWebPageDirectory() {
    return getFile(lastCaptureWebPageDirectory);
  }

  public void setLastCaptureWebPageDirectory(File lastCaptureWebPageDirectory) {
    setFile(this.lastCaptureWebPageDirectory, lastCaptureWebPageDirectory);
  }

  public File getLastSimultaneousApkFilePath() {
    return getFile(lastSimultaneousApkFilePath);
  }

  public void setLastSimultaneousApkFilePath(File lastSimultaneousApkFilePath) {
    setFile(this.lastSimultaneousApkFilePath, lastSimultaneousApkFilePath);
  }

  public File getLastSeleniumTestDirectory() {
    return getFile(lastSeleniumTestDirectory);
  }

  public void setLastSeleniumTestDirectory(File lastSeleniumTestDirectory) {
    setFile(this.lastSeleniumTestDirectory, lastSeleniumTestDirectory);
  }

  public File getLastSeleniumTestApkFilePath() {
    return getFile(lastSeleniumTestApkFilePath);
  }

  public void setLastSeleniumTestApkFilePath(File lastSeleniumTestApkFilePath) {
    setFile(this.lastSeleniumTestApkFilePath, lastSeleniumTestApkFilePath);
  }

  public File getLastSeleniumTestScriptFilePath() {
    return getFile(lastSeleniumTestScriptFilePath);
  }

  public void setLastSeleniumTestScriptFilePath(File lastSeleniumTestScriptFilePath) {
    setFile(this.lastSeleniumTestScriptFilePath, lastSeleniumTestScriptFilePath);
  }

  private String getString(WriteableProperty<String> property) {
    // Returns the stored string as is, or null when the entry is unset.
    return property.getValue() == null ? null : property.getValue();
  }

  private File getFile(WriteableProperty<String> property) {
    // Each call wraps the stored path in a new File. An unset entry gives null rather than a File
    // for an empty path.
    return property.getValue() == null ? null : new File(property.getValue());
  }

  private void setString(WriteableProperty<String> property, String value) {
    // Null clears the entry; any other value is stored unchanged.
    if (value == null) {
      property.setValue((String) null);
    } else {
      property.setValue(value);
    }
  }

  private void setFile(WriteableProperty<String> property, File savePath) {
    // Passing null clears the entry, so the matching getter returns null again.
    if (savePath == null) {
      property.setValue((String) null);
    } else {
      // A relative File is resolved against the working directory at save time. Later reads
      // therefore give the same location even if the working directory changes.
      property.setValue(savePath.getAbsolutePath());
    }
  }
}
