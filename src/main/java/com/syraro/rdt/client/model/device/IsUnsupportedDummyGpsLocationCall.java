/*
 * Query task that returns whether the device reports dummy GPS location as unsupported, through
 * the control client.
 */
package com.syraro.rdt.client.model.device;

class IsUnsupportedDummyGpsLocationCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    IsUnsupportedDummyGpsLocationCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws Exception {
        return session.deviceControlClient.isUnsupportedDummyGpsLocationFunction();
    }
}
