/*
 * Query task that opens a URL through the control client's web-inspector call and returns the
 * string the client replies with.
 */
package com.syraro.rdt.client.model.device;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class OpenUrlWithWebInspectorCall extends AbstractDeviceSession.ResultTask<String> {
    final String url;
	final DeviceSession2 session;

    OpenUrlWithWebInspectorCall(DeviceSession2 session, Object messageKey, String url) {
        session.super(messageKey);
        this.session = session;
        this.url = url;
    }

    @Override
    String invoke() throws TException {
        try {
            // The first argument is a fixed value; only the second comes from the caller.
            // ServiceException is wrapped because this override declares only TException.
            return session.deviceControlClient.openUrlWithWebInspector("http://debug.phonegap.com", url);
        } catch (ServiceException e) {
            throw new TException(e);
        }
    }
}
