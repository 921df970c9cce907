/*
 * Hands out SLF4J loggers named with a "component." prefix, so "device-properties" becomes
 * "component.device-properties".
 */
package com.syraro.rdt.shared.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ComponentLoggers {
    public static Logger getComponentLogger(String component) {
        return LoggerFactory.getLogger("component." + component);
    }

    private ComponentLoggers() {
    }
}
