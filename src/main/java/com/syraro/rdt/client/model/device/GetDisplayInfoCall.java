/*
 * Query task that returns the control client's DisplayInfo unchanged.
 * DeviceSession2.getDisplayInfo runs it through call() with the control client as the message key.
 */
package com.syraro.rdt.client.model.device;

import tv.solnetor.cloudtestlab.thrift.DisplayInfo;

class GetDisplayInfoCall extends AbstractDeviceSession.ResultTask<DisplayInfo> {
	final DeviceSession2 session;

    GetDisplayInfoCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    DisplayInfo invoke() throws Exception {
        return session.deviceControlClient.getDisplayInfo();
    }
}
