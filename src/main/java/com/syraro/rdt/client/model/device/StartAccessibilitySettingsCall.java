/*
 * Command task that asks the device control client to open the accessibility settings activity.
 * CanStartAccessibilitySettingsCall is its matching check.
 */
package com.syraro.rdt.client.model.device;

class StartAccessibilitySettingsCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    StartAccessibilitySettingsCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.startAccessibilitySettingsActivity();
    }
}
