/*
 * Keeps one saved user name and password for automatic sign-in in the user data file
 * auto-login.properties, through the inherited settings store. Both values pass through a Blowfish
 * converter keyed by the same constant. A saved login counts as present whenever the user name is
 * set.
 */
package com.syraro.rdt.client.model.preferences;

import com.google.common.annotations.VisibleForTesting;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.property.Converters;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.property.persist.PersistentSettings;

import java.io.File;

public final class AutoLoginPreferences extends PersistentSettings {
  private static final String encryptionKey = "<auto-login-encryption-key>";
  /**
   * Created once at class load; the package-private constructor lets tests point a separate
   * instance at another file.
   */
  private static final AutoLoginPreferences instance = new AutoLoginPreferences(FileUtils2.getUserDataFile("/auto-login.properties"));

  public static AutoLoginPreferences getInstance() {
    return instance;
  }

  private final WriteableProperty<String> userNameSetting = this.<String> createStringSetting("userName", null).withConverter(Converters.blowfishConverter(encryptionKey));
  private final WriteableProperty<String> passwordSetting = this.<String> createStringSetting("password", null).withConverter(Converters.blowfishConverter(encryptionKey));

  @VisibleForTesting
  AutoLoginPreferences(File storageFile) {
    super(storageFile);
  }

  public String getUserName() {
    return userNameSetting.getValue();
  }

  public void setUserName(String value) {
    userNameSetting.setValue(value);
  }

  public String getPassword() {
    return passwordSetting.getValue();
  }

  public void setPassword(String value) {
    passwordSetting.setValue(value);
  }

  /**
   * Only the user name is checked, so a stored name with a null password still counts as a saved
   * login.
   */
  public boolean hasSavedLogin() {
    return getUserName() != null;
  }

  public void saveCredentials(String userName, String password) {
    setUserName(userName);
    setPassword(password);
  }

  public void clearCredentials() {
    // Clearing the user name is what makes hasSavedLogin report false afterwards.
    setUserName(null);
    setPassword(null);
  }
}
