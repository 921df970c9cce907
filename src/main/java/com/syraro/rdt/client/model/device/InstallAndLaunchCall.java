/*
 * Query task that sends app package bytes to the control client to install and launch, then
 * returns the device's Boolean reply.
 */
package com.syraro.rdt.client.model.device;

import java.nio.ByteBuffer;

class InstallAndLaunchCall extends AbstractDeviceSession.ResultTask<Boolean> {
    final byte[] bytes;
	final DeviceSession2 session;

    InstallAndLaunchCall(DeviceSession2 session, Object messageKey, byte[] bytes) {
        session.super(messageKey);
        this.session = session;
        this.bytes = bytes;
    }

    @Override
    Boolean invoke() throws Exception {
        // ByteBuffer.wrap shares the array instead of copying it.
        return session.deviceControlClient.installAndLaunch(ByteBuffer.wrap(bytes));
    }
}
