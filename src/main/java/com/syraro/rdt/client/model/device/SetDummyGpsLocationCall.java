/*
 * Query task that sends a dummy GPS latitude and longitude to the control client and returns its
 * Boolean reply. DeviceSession2.setDummyGpsLocation passes that reply back to its caller.
 */
package com.syraro.rdt.client.model.device;

class SetDummyGpsLocationCall extends AbstractDeviceSession.ResultTask<Boolean> {
    final double latitude;
    final double longitude;
	final DeviceSession2 session;

    SetDummyGpsLocationCall(DeviceSession2 session, Object messageKey, double latitude, double longitude) {
        session.super(messageKey);
        this.session = session;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    Boolean invoke() throws Exception {
        return session.deviceControlClient.setDummyGPSLocation(latitude, longitude);
    }
}
