/*
 * Command task that sends text to the device clipboard through the control client.
 * DeviceSession2.doSetText is the method that creates it.
 */
package com.syraro.rdt.client.model.device;

class SendClipboardTextCall extends AbstractDeviceSession.SyncTask {
    final String text;
	final DeviceSession2 session;

    SendClipboardTextCall(DeviceSession2 session, Object messageKey, String text) {
        session.super(messageKey);
        this.session = session;
        this.text = text;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.sendClipboardText(text);
    }
}
