/*
 * Stores the server host, user name, password and auto-login flag in login.properties. Each value
 * is encrypted on its own with Blowfish under one constant key. Every getter reloads the file, so
 * reads see the latest save.
 */
package com.syraro.rdt.client.model.preferences;

import com.syraro.rdt.shared.util.PropertiesUtils;
import com.syraro.utils.crypto.BlowfishCipher;

import java.util.Properties;

public final class LoginPreferences {
  private static final String loginPropertiesPath = "/login.properties";
  private static final String encryptionKey = "<login-encryption-key>";

  public void save(String serverHost, String userName, String password, boolean isAutoLoginEnabled) {
    // The existing file is loaded first so that keys other than these four survive the save.
    Properties properties = PropertiesUtils.loadProperties(loginPropertiesPath);

    properties.put("serverHost", BlowfishCipher.encrypt(encryptionKey, serverHost));
    properties.put("userName", BlowfishCipher.encrypt(encryptionKey, userName));
    properties.put("password", BlowfishCipher.encrypt(encryptionKey, password));
    properties.put("autoLoginEnabled", BlowfishCipher.encrypt(encryptionKey, "" + isAutoLoginEnabled));

    PropertiesUtils.saveProperties(loginPropertiesPath, properties);
  }

  public String getServerHost() {
    return readDecrypted("serverHost");
  }

  public String getUserName() {
    return readDecrypted("userName");
  }

  public String getPassword() {
    return readDecrypted("password");
  }

  public boolean isAutoLoginEnabled() {
    // A missing key yields null, which Boolean.valueOf turns into false.
    return Boolean.valueOf(readDecrypted("autoLoginEnabled"));
  }

  private String readDecrypted(String key) {
    String encrypted = PropertiesUtils.loadProperties(loginPropertiesPath).getProperty(key);
    // An absent key returns null without attempting decryption.
    if (encrypted == null) {
      return null;
    }
    return BlowfishCipher.decrypt(encryptionKey, encrypted);
  }
}
