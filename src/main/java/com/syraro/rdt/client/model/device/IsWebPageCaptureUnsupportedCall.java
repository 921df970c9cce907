/*
 * Query task that returns whether the control client reports that web page capture is unsupported.
 * DeviceSession2.isWebPageCaptureUnsupported runs it.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class IsWebPageCaptureUnsupportedCall extends AbstractDeviceSession.ResultTask<Boolean> {
	final DeviceSession2 session;

    IsWebPageCaptureUnsupportedCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Boolean invoke() throws TException {
        // ServiceException is wrapped in a TException because this override declares only
        // TException.
        try {
            return session.deviceControlClient.isNotSupportedToCaptureWebPagesByAndroidDriver();
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
