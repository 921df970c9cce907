/*
 * Command task that asks the device control client to open the date and time settings activity,
 * checked by CanStartDateTimeSettingsCall.
 */
package com.syraro.rdt.client.model.device;

class StartDateTimeSettingsCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    StartDateTimeSettingsCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.startDateTimeSettingsActivity();
    }
}
