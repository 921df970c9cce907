/*
 * Query task that returns the build id reported by the device control client.
 * DeviceSession2.getBuildId runs it through call().
 */
package com.syraro.rdt.client.model.device;

class GetBuildIdCall extends AbstractDeviceSession.ResultTask<String> {
	final DeviceSession2 session;

    GetBuildIdCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    String invoke() throws Exception {
        return session.deviceControlClient.getBuildId();
    }
}
