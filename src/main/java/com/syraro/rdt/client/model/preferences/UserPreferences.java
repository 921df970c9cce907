/*
 * Keeps per-user settings, with each user name mapped to its own file under user-preference in the
 * user data folder. Instances are cached in a shared map, so all callers asking for one user name
 * share one object and its settings.
 */
package com.syraro.rdt.client.model.preferences;

import com.google.common.collect.Maps;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.property.persist.PersistentSettings;

import java.util.Map;

public final class UserPreferences extends PersistentSettings {

  private static Map<String, UserPreferences> instances = Maps.newHashMap();

  public static UserPreferences getInstance(String userName) {
    // Locking the map makes the check-and-insert atomic, so two threads cannot create two
    // instances for the same user name. The returned object is used outside the lock.
    synchronized (instances) {
      if (!instances.containsKey(userName)) {
        instances.put(userName, new UserPreferences(userName));
      }
      return instances.get(userName);
    }
  }

  private final WriteableProperty<Integer> warningTextVersion = intSetting("warningTextVersion");
  private final WriteableProperty<Integer> slaTextVersion = intSetting("slaTextVersion");
  private final WriteableProperty<Boolean> doNotShowHowToSetAdtTimeout = boolSetting("doNotShowHowToSetAdtTimeout");

  private UserPreferences(String userName) {
    // The user name goes straight into the file name; for example "user1" maps to
    // /user-preference/user1.properties.
    super(FileUtils2.getUserDataFile("/user-preference/" + userName + ".properties"));
  }

  public int getWarningTextVersion() {
    return warningTextVersion.getValue();
  }

  public void setWarningTextVersion(int warningTextVersion) {
    this.warningTextVersion.setValue(warningTextVersion);
  }

  public int getSlaTextVersion() {
    return slaTextVersion.getValue();
  }

  public void setSlaTextVersion(int slaTextVersion) {
    this.slaTextVersion.setValue(slaTextVersion);
  }

  public boolean isDoNotShowHowToSetAdtTimeout() {
    return doNotShowHowToSetAdtTimeout.getValue();
  }

  public void setDoNotShowHowToSetAdtTimeout(boolean doNotShowHowToSetAdtTimeout) {
    this.doNotShowHowToSetAdtTimeout.setValue(doNotShowHowToSetAdtTimeout);
  }
}
