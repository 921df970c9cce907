/*
 * Command task that forwards one key event to the device control client: its event type, key code
 * and meta state value.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;

class SendKeyEventCall extends AbstractDeviceSession.SyncTask {
    final KeyEventType type;
    final KeyCode code;
    final int metaState;
	final DeviceSession2 session;

    SendKeyEventCall(DeviceSession2 session, Object messageKey, KeyEventType type, KeyCode code, int metaState) {
        session.super(messageKey);
        this.session = session;
        this.type = type;
        this.code = code;
        this.metaState = metaState;
    }

    @Override
    void execute() throws TException {
        // The client call throws only TException here, so no ServiceException wrapping is needed,
        // unlike in several query tasks.
        session.deviceControlClient.sendKeyEvent(type, code, metaState);
    }
}
