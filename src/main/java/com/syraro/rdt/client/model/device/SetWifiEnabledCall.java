/*
 * Command task that turns Wi-Fi on or off through the device control client, the setter matching
 * IsWifiEnabledCall.
 */
package com.syraro.rdt.client.model.device;

class SetWifiEnabledCall extends AbstractDeviceSession.SyncTask {
    final boolean enabled;
    final DeviceSession2 session;

    SetWifiEnabledCall(DeviceSession2 session, Object messageKey, boolean enabled) {
        session.super(messageKey);
        this.session = session;
        this.enabled = enabled;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.setWifiEnabled(enabled);
    }
}
