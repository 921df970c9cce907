/*
 * Command task that turns the client PC input method on or off through the device control client,
 * the setter matching IsClientPcImeEnabledCall.
 */
package com.syraro.rdt.client.model.device;

class SetClientPcImeEnabledCall extends AbstractDeviceSession.SyncTask {
    final boolean enabled;
	final DeviceSession2 session;

    SetClientPcImeEnabledCall(DeviceSession2 session, Object messageKey, boolean enabled) {
        session.super(messageKey);
        this.session = session;
        this.enabled = enabled;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.setClientPcImeEnabled(enabled);
    }
}
