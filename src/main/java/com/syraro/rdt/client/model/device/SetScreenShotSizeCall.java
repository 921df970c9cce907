/*
 * Command task that sends a width and height to the screen-shot client, not the control client.
 * DeviceSession2.setScreenSize creates it.
 */
package com.syraro.rdt.client.model.device;

class SetScreenShotSizeCall  extends AbstractDeviceSession.SyncTask {
    final int width;
    final int height;
	final DeviceSession2 session;

    SetScreenShotSizeCall(DeviceSession2 session, Object messageKey, int width, int height) {
        session.super(messageKey);
        this.session = session;
        this.width = width;
        this.height = height;
    }

    @Override
    void execute() throws Exception {
        session.screenShotClient.setScreenShotSize(width, height);
    }
}
