/*
 * Query task that fetches the device's available locales over the control client and converts each
 * LocaleInfo into a java.util.Locale.
 */
package com.syraro.rdt.client.model.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

class GetAvailableLocalesCall extends AbstractDeviceSession.ResultTask<List<Locale>> {
	final DeviceSession2 session;

    GetAvailableLocalesCall(DeviceSession2 session, Object messageKey) {
        session.super(messageKey);
        this.session = session;
    }

    @Override
    List<Locale> invoke() throws Exception {
        // The result keeps the service's order, and an empty list from the device gives an empty
        // result.
        List<Locale> results = new ArrayList<>();
        for (LocaleInfo localeInfo : session.deviceControlClient.getAvailableDeviceLocales()) {
            results.add(new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant()));
        }
        return results;
    }
}
