/*
 * Command task that asks the device control client to reset the device. DeviceSession2.resetDevice
 * runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class ResetDeviceCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    ResetDeviceCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.resetDevice();
    }
}
