/*
 * Startup helpers for system properties. applySystemProperties moves each '-Dname=value' argument
 * into the System properties, updates the default Locale for user.language and user.region, and
 * returns the other arguments in their original order; isRoot only controls logging.
 * applyDefaultProperties sets two logging properties without replacing values that are already
 * set.
 */
package com.syraro.rdt.shared.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.syraro.rdt.shared.Loggers;

public final class SystemPropertyUtils {
    public static String[] applySystemProperties(final String[] sourceArgs,
            boolean isRoot) {
        // Command line arguments passed by "-Dname=value" are added to system
        // properties.
        final List<String> targetArgs = new ArrayList<>(
                Arrays.asList(sourceArgs));
        for (final Iterator<String> itr = targetArgs.iterator(); itr.hasNext();) {
            final String arg = itr.next();
            if (!arg.startsWith("-D")) {
                continue;
            }

            // Splits at the first '=', so '-Da=b=c' sets property 'a' to 'b=c', and '-Dx=' sets
            // 'x' to an empty string.
            final int position = arg.indexOf('=');
            if (position == -1) {
                if (isRoot) {
                    Loggers.generalLogger
                            .warn("Illegal system property option: " + arg);
                }
                // An option starting with "-D" but without '=' is dropped.
                itr.remove();
                continue;
            }

            final String name = arg.substring(2, position);
            final String value = arg.substring(position + 1);
            System.setProperty(name, value);

            // Only the named part of the default Locale is replaced. Example: a default of en_US
            // with '-Duser.language=ja' becomes ja_US.
            if ("user.language".equals(name)) {
                final Locale defLocale = Locale.getDefault();
                Locale.setDefault(new Locale(value, defLocale.getCountry(),
                        defLocale.getVariant()));
            } else if ("user.region".equals(name)) {
                final Locale defLocale = Locale.getDefault();
                Locale.setDefault(new Locale(defLocale.getLanguage(), value,
                        defLocale.getVariant()));
            }

            if (isRoot) {
                Loggers.generalLogger.info("Adding system property succeeded: "
                        + name + "=" + value);
            }
            itr.remove();
        }
        // Example: the arguments '-Dk=v', 'run' and '-Dbad' return just 'run'.
        return targetArgs.toArray(new String[] {});
    }

    public static void applyDefaultProperties() {
        // A value that is already set, for example by a '-D' argument applied earlier, is kept.
        setPropertyIfAbsent("hazelcast.logging.type", "none");
        setPropertyIfAbsent("eclipselink.logging.level", "OFF");
    }

    public static void setPropertyIfAbsent(final String name,
            final String value) {
        if (System.getProperty(name) != null) {
            return;
        }
        System.setProperty(name, value);
    }

    private SystemPropertyUtils() {
    }
}
