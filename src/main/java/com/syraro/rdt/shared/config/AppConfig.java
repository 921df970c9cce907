/*
 * Holds the application's fixed constants and a few values read once from the "settings"
 * properties at class initialization, each with a built-in default when its key is absent. Java
 * initializes static fields top to bottom, so the shared settings object is loaded before the
 * fields that read it. The two predicates classify the deployment by comparing the configured
 * English service name with fixed identifiers.
 */
package com.syraro.rdt.shared.config;

import java.io.IOException;

import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.util.ConfigProperties;

public final class AppConfig {

    public static final boolean devMode = false;

    /**
     * Must stay above every field that reads it; if it were declared after them, they would see
     * null during static initialization and throw NullPointerException.
     */
    public static ConfigProperties settings = loadSettings("settings");

    public static final String rentalDirectoryName = "rental";

    public static final String serviceName = settings.getProperty("service.name", "Remote TestKit");
    public static final String serviceNameInEnglish = settings.getProperty("service.name.in.english", "remote-testkit");

    public static final String appVersion = "4.1.2.5";

    public static final int versionCode = 33;
    public static final int buildNumber = 4125;
    public static final int patchLevel = 0;

    public static final int retryCount = 15;
    public static final int threadPoolSize = 10;

    public static final long pollIntervalMillis = 2000;

    public static final String supportMailAddress = settings.getProperty("support.mail.address", "support@company.example");
    public static final String operatorMailAddress = settings.getProperty("operator.mail.address", "operator@mail.example");

    public static final String sharedModuleName = "CloudTestLabShared";
    public static final String serverModuleName = "CloudTestLabServer";

    public static final int networkTimeoutMillis = 30000;

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case, so any other value turns the
     * conversion off.
     */
    public static final boolean convertWordsFromPointToTicket = Boolean.parseBoolean(settings.getProperty("convert.words.from.point.to.ticket", "false"));



    private AppConfig() {
    }

    /**
     * Builds a ConfigProperties for the given name; on IOException it logs through logAndExit and
     * returns null.
     */
    public static ConfigProperties loadSettings(String settingsName) {
        try {
            return new ConfigProperties(settingsName);
        } catch (IOException e) {
            Loggers.logAndExit(Loggers.generalLogger, "Loading conf/" + settingsName + ".properties file failed", e);
            return null;
        }
    }

    public static boolean isRemoteTestkit() {
        // With no "service.name.in.english" key the default "remote-testkit" applies, so this
        // returns true and the enterprise check returns false.
        return "remote-testkit".equals(serviceNameInEnglish);
    }

    public static boolean isRemoteTestkitEnterprise() {
        return "remote-testkit-enterprise".equals(serviceNameInEnglish);
    }
}
