package com.syraro.rdt.shared.config;

import com.syraro.rdt.shared.util.ConfigProperties;

/**
 * Read once at class initialization. Missing keys take the defaults, a missing password is null,
 * and any value other than "true" makes internetAccessible false.
 */
public final class SharingConfig {

    private static final ConfigProperties settings = AppConfig.loadSettings("settings");

    public static final String systemPassword = settings.getProperty("system.password", null);
    public static final String sharingDbFilePath = settings.getProperty("sharing.db.file.path", "db/master");
    public static final String sharingDbPassword = settings.getProperty("sharing.db.password", null);
    public static final boolean internetAccessible = Boolean.parseBoolean(settings.getProperty("is.able.to.access.the.internet", "false"));

    private SharingConfig() {
    }
}
