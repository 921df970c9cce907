/*
 * Command task that marks the session ready and then asks the control client to reboot the device,
 * in that order.
 */
package com.syraro.rdt.client.model.device;

class RebootDeviceCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    RebootDeviceCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.markReady();
        session.deviceControlClient.rebootDevice();
    }
}
