/*
 * Command task that sets the device locale through the control client.
 */
package com.syraro.rdt.client.model.device;

import java.util.Locale;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

class SetDeviceLocaleCall extends AbstractDeviceSession.SyncTask {
    final Locale locale;
	final DeviceSession2 session;

    SetDeviceLocaleCall(DeviceSession2 session, Object messageKey, Locale locale) {
        session.super(messageKey);
        this.session = session;
        this.locale = locale;
    }

    @Override
    void execute() throws Exception {
        // Splits the Locale into language, country and variant for LocaleInfo; GetDeviceLocaleCall
        // rebuilds it the same way.
        session.deviceControlClient.setDeviceLocale(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
    }
}
