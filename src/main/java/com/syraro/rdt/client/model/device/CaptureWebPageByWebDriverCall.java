/*
 * Query task that passes one URL to the control client's web-driver page capture and returns its
 * CaptureWebPageByWebDriverResult unchanged.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

class CaptureWebPageByWebDriverCall extends AbstractDeviceSession.ResultTask<CaptureWebPageByWebDriverResult> {
    final String url;
	final DeviceSession2 session;

    CaptureWebPageByWebDriverCall(DeviceSession2 session, Object messageKey, String url) {
        // The qualified super call makes the given session the enclosing instance of this inner
        // ResultTask.
        session.super(messageKey);
        this.session = session;
        this.url = url;
    }

    @Override
    CaptureWebPageByWebDriverResult invoke() throws TException {
        try {
            return session.deviceControlClient.captureWebPageByWebDriver(url);
        } catch (ServiceException e) {
            // Wrapped because invoke here declares only TException.
            throw new TException(e);
        }
    }
}
