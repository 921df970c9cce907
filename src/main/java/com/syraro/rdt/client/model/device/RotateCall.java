/*
 * Command task that asks the device control client to rotate the display. DeviceSession2.rotate
 * runs it.
 */
package com.syraro.rdt.client.model.device;

class RotateCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    RotateCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.rotate();
    }
}
