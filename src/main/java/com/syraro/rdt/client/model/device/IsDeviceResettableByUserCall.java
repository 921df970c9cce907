/*
 * Query task that returns whether the device control client reports that the user may reset the
 * device.
 */
package com.syraro.rdt.client.model.device;

class IsDeviceResettableByUserCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    IsDeviceResettableByUserCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws Exception {
        return session.deviceControlClient.isDeviceResettableByUser();
    }
}
