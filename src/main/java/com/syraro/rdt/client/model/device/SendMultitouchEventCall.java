/*
 * Command task that forwards one two-point touch event to the device control client.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.PointerEventType;

class SendMultitouchEventCall extends AbstractDeviceSession.SyncTask {
    final PointerEventType type;
    final int x;
    final int y;
    final int x2;
    final int y2;
	final DeviceSession2 session;

    SendMultitouchEventCall(DeviceSession2 session, Object messageKey, PointerEventType type, int x, int y, int x2, int y2) {
        session.super(messageKey);
        this.session = session;
        this.type = type;
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    void execute() throws TException {
        // (x, y) is the first touch point and (x2, y2) is the second. DeviceSession2 maps its x1,
        // y1, x2 and y2 arguments onto them in that order.
        session.deviceControlClient.sendMultitouchEvent(type, x, y, x2, y2);
    }
}
