/*
 * Holds client-wide settings, read once at class initialization from two property sources: the
 * ConfigProperties loaded here under "settings" and AppConfig.settings. A few fixed values and one
 * mutable field sit beside them.
 */
package com.syraro.rdt.client.model;

import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.rdt.shared.util.ConfigProperties;

public final class ClientSettings {
    /**
     * Declared first, so static initialization in textual order loads it before the fields below
     * read from it.
     */
    private static final ConfigProperties settings = AppConfig.loadSettings("settings");

    /** charge points for new user(after create account) **/
    public static final int trialChargePoints = Integer.parseInt(settings.getProperty("trial.charge.points.after.creating.account", "0"));

    /** use paypal payment for charge */
    public static final boolean paypalChargeSupported = Boolean.parseBoolean(AppConfig.settings.getProperty("is.paypal.charge.supported", "true"));

    /** url of bill charge required for payment */
    public static final String billChargeUrl = AppConfig.settings.getProperty("bill.charge.url", "");

    /** max count for create account screen */
    public static final int maxCreateAccountCount = Integer.parseInt(AppConfig.settings.getProperty("max.create.account.count", "0"));

    /**
     * isRtk compares against this value, so the default "rsr" makes isRtk false.
     */
    public static final String shortServiceName = AppConfig.settings.getProperty("short.service.name", "rsr");

    public static boolean isRtk() {
        return "rtk".equals(shortServiceName);
    }

    /**
     * parseBoolean gives true only for "true" in any letter case; any other text gives false.
     */
    public static final boolean hasFreeDevices =  Boolean.parseBoolean(AppConfig.settings.getProperty("has.free.devices", "false"));

    /**
     * With a null default, readers get null when the key is absent.
     */
    public static final String clientDownloadUrl = settings.getProperty("client.download.url", null);

    public static final String administratorMailAddress = settings.getProperty("account.administrator.mail.address", null);

    /**
     * Volatile, so a write from one thread is seen by reads in other threads.
     */
    public static volatile int concurrency = 10;

    public static final int pollInterval = 1000;

    private ClientSettings() {}
}
