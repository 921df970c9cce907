/*
 * Query task that returns whether the device control client reports that the accessibility
 * settings screen can be started. DeviceSession2 runs it through call().
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class CanStartAccessibilitySettingsCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    CanStartAccessibilitySettingsCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws TException {
        // This override declares only TException, so a ServiceException from the client is wrapped
        // in one.
        try {
            return session.deviceControlClient.canStartAccessibilitySettingsActibity();
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
