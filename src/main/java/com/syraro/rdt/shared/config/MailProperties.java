/*
 * Loads the localized "mail.properties" family eagerly: the constructor passes the file name up
 * and calls loadProperties, so create() either returns a loaded instance or throws
 * IllegalArgumentException.
 */
package com.syraro.rdt.shared.config;

import org.slf4j.Logger;

import com.syraro.rdt.shared.logging.ComponentLoggers;

public final class MailProperties extends LocalizedProperties {

    private static final Logger logger = ComponentLoggers.getComponentLogger("mail-properties");

    private static final String mailPropertiesFile = "mail.properties";

    public static MailProperties create() {
        return new MailProperties();
    }

    MailProperties() {
        super(mailPropertiesFile);

        loadProperties();
    }
}
