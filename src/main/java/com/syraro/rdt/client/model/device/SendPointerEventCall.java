/*
 * Command task that forwards one single-point pointer event to the device control client: its type
 * and x and y coordinates.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.PointerEventType;

class SendPointerEventCall extends AbstractDeviceSession.SyncTask {
    final PointerEventType type;
    final int x;
    final int y;
	final DeviceSession2 session;

    SendPointerEventCall(DeviceSession2 session, Object messageKey, PointerEventType type, int x, int y) {
        session.super(messageKey);
        this.session = session;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    @Override
    void execute() throws TException {
        // The client call throws only TException, so this override needs no wrapping.
        session.deviceControlClient.sendPointerEvent(type, x, y);
    }
}
