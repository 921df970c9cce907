/*
 * Query task that reads the device's current locale over the control client.
 */
package com.syraro.rdt.client.model.device;

import java.util.Locale;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

class GetDeviceLocaleCall extends AbstractDeviceSession.ResultTask<Locale> {
	final DeviceSession2 session;

    GetDeviceLocaleCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    Locale invoke() throws Exception {
        LocaleInfo result = session.deviceControlClient.getDeviceLocale();
        // Rebuilds a Locale from the returned language, country and variant, the reverse of what
        // SetDeviceLocaleCall sends.
        return new Locale(result.getLanguage(), result.getCountry(), result.getVariant());
    }
}
