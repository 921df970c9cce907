/*
 * Command task that sends text as direct input through the device control client.
 * DeviceSession2.sendDirectInput runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class SendDirectInputCall  extends AbstractDeviceSession.SyncTask {
    final String text;
	final DeviceSession2 session;

    SendDirectInputCall(DeviceSession2 session, Object messageKey, String text) {
        session.super(messageKey);
        this.session = session;
        this.text = text;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.sendDirectInput(text);
    }
}
