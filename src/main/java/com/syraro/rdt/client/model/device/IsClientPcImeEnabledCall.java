/*
 * Query task that returns whether the client PC input method is enabled, as reported by the device
 * control client.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class IsClientPcImeEnabledCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    IsClientPcImeEnabledCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws TException {
        // ServiceException is wrapped in a TException because this override declares only
        // TException.
        try {
            return session.deviceControlClient.isClientPcImeEnabled();
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
