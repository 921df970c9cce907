/*
 * Query task that returns whether Wi-Fi is enabled on the device, as reported by the control
 * client.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class IsWifiEnabledCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    IsWifiEnabledCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws TException {
        // ServiceException is wrapped in a TException because this override declares only
        // TException.
        try {
            return session.deviceControlClient.isWifiEnabled();
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
