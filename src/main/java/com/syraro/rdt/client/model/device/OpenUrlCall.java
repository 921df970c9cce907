/*
 * Command task that asks the device control client to open the given URL. DeviceSession2.openUrl
 * runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class OpenUrlCall extends AbstractDeviceSession.SyncTask {
    final String url;
	final DeviceSession2 session;

    OpenUrlCall(DeviceSession2 session, Object messageKey, String url) {
        session.super(messageKey);
        this.session = session;
        this.url = url;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.openUrl(url);
    }
}
