/*
 * Query task that returns the board name reported by the device control client.
 * DeviceSession2.getBoardName runs it through call().
 */
package com.syraro.rdt.client.model.device;

class GetBoardNameCall extends AbstractDeviceSession.ResultTask<String> {
	final DeviceSession2 session;

    GetBoardNameCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    String invoke() throws Exception {
        return session.deviceControlClient.getBoardName();
    }
}
