/*
 * Command task that sends a string event to the device control client.
 * DeviceSession2.sendStringEvent creates it and runs it with run2.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

class SendStringEventCall extends AbstractDeviceSession.SyncTask {
    final String text;
	final DeviceSession2 session;

    SendStringEventCall(DeviceSession2 session, Object messageKey, String text) {
        session.super(messageKey);
        this.session = session;
        this.text = text;
    }

    @Override
    void execute() throws TException {
        session.deviceControlClient.sendStringEvent(text);
    }
}
