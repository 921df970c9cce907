/*
 * Command task that has the device control client delete the normally installed packages.
 * DeviceSession2 runs it through run2.
 */
package com.syraro.rdt.client.model.device;

class DeleteNormalInstalledPackagesCall extends AbstractDeviceSession.SyncTask {
	final DeviceSession2 session;

    DeleteNormalInstalledPackagesCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    void execute() throws Exception {
        session.deviceControlClient.deleteNormalInstalledPackages();
    }
}
