/*
 * Command task that turns web-driver support on or off through the device control client.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class SetWebDriverEnabledCall extends AbstractDeviceSession.SyncTask {
    final boolean enabled;
	final DeviceSession2 session;

    SetWebDriverEnabledCall(DeviceSession2 session, Object messageKey, boolean enabled) {
        session.super(messageKey);
        this.session = session;
        this.enabled = enabled;
    }

    @Override
    void execute() throws TException {
        try {
            // ServiceException is wrapped in a TException because this override declares only
            // TException.
            session.deviceControlClient.setWebDriverEnabled(enabled);
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
