/*
 * Query task that returns whether the device control client reports that the date and time
 * settings screen can be started. DeviceSession2 runs it through call().
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class CanStartDateTimeSettingsCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    CanStartDateTimeSettingsCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws TException {
        // ServiceException is wrapped in a TException because this override declares only
        // TException.
        try {
            return session.deviceControlClient.canStartDateTimeSettingsActibity();
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
