/*
 * Query task that returns the IMEI string reported by the device control client.
 * DeviceSession2.getImei runs it through call().
 */
package com.syraro.rdt.client.model.device;

class GetImeiCall extends AbstractDeviceSession.ResultTask<String> {
	final DeviceSession2 session;

    GetImeiCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    String invoke() throws Exception {
        return session.deviceControlClient.getImei();
    }
}
