/*
 * Command task that asks the device control client to return to the previous activity.
 * DeviceSession2 builds one per request and runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class BackToPreviousActivityCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    BackToPreviousActivityCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.backToPreviousActivity();
    }
}
