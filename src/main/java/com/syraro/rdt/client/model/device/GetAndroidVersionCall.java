/*
 * Query task that returns the Android version string reported by the device control client.
 * DeviceSession2.getAndroidVersion runs it through call().
 */
package com.syraro.rdt.client.model.device;

class GetAndroidVersionCall extends AbstractDeviceSession.ResultTask<String> {
	final DeviceSession2 session;

    GetAndroidVersionCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    String invoke() throws Exception {
        return session.deviceControlClient.getAndroidVersion();
    }
}
