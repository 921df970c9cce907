/*
 * Supplies a client identifier kept in the user data file client-id.properties, creating it on
 * first request.
 */
package com.syraro.rdt.client.model.preferences;

import com.google.common.annotations.VisibleForTesting;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.property.persist.PersistentSettings;

import java.io.File;
import java.util.UUID;

public final class ClientIdPreferences extends PersistentSettings {
  private static final ClientIdPreferences instance = new ClientIdPreferences(FileUtils2.getUserDataFile("/client-id.properties"));

  public static ClientIdPreferences getInstance() {
    return instance;
  }

  private final WriteableProperty<String> clientIdSetting = this.<String> createStringSetting("clientId", null);

  @VisibleForTesting
  ClientIdPreferences(File storageFile) {
    super(storageFile);
  }

  public String getClientId() {
    // When no id is stored yet, a random UUID string is generated and written to the setting.
    // Every later call then returns that same value instead of a new one.
    if (clientIdSetting.getValue() == null) {
      clientIdSetting.setValue(UUID.randomUUID().toString());
    }
    return clientIdSetting.getValue();
  }
}
