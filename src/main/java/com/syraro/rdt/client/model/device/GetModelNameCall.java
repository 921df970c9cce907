/*
 * Query task that returns the model name from the control client. DeviceSession2.doStart also uses
 * it when building the streaming session.
 */
package com.syraro.rdt.client.model.device;

class GetModelNameCall extends AbstractDeviceSession.ResultTask<String> {
	final DeviceSession2 session;

    GetModelNameCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    String invoke() throws Exception {
        return session.deviceControlClient.getModelName();
    }
}
