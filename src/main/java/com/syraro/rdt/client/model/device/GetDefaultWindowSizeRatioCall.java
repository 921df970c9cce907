/*
 * Query task that returns the device's default window size ratio from the control client.
 * DeviceSession2.getDefaultWindowSizeRatio unboxes it to an int.
 */
package com.syraro.rdt.client.model.device;

class GetDefaultWindowSizeRatioCall extends AbstractDeviceSession.ResultTask<Integer> {
	final DeviceSession2 session;

    GetDefaultWindowSizeRatioCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Integer invoke() throws Exception {
        return session.deviceControlClient.getDefaultWindowSizeRatio();
    }
}
