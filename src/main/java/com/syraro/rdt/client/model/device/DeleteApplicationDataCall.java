/*
 * Command task that has the device control client delete application data.
 * DeviceSession2.deleteApplicationData runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class DeleteApplicationDataCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    DeleteApplicationDataCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.deleteApplicationData();
    }
}
