/*
 * Loads one properties file for a base name and answers lookups, where a JVM system property with
 * the same key overrides the file. The file name is '<base>.properties' unless the system property
 * '<base>.properties.file.name' gives another. The file is looked for first on disk through
 * FileUtils2.findConfigFile, then as a classpath resource under /conf and then /files. The
 * constructor throws IOException when none of these is found.
 */
package com.syraro.rdt.shared.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

public final class ConfigProperties {
    /**
     * Null only when a classpath resource was found but loadPropertiesFromStream could not read
     * it; the file variant always returns an object.
     */
    private Properties properties;

    public ConfigProperties(final String baseName) throws IOException {
        Preconditions.checkNotNull(baseName);

        String fileName = System.getProperty(baseName
                + ".properties.file.name");
        if (fileName == null) {
            fileName = baseName + ".properties";
        }

        final File file = FileUtils2.findConfigFile(fileName);
        if (file != null) {
            properties = PropertiesUtils.loadPropertiesFromFile(file);
            return;
        }

        for (final String folder : new String[] { "/conf", "/files" }) {
            final InputStream in = ConfigProperties.class
                    .getResourceAsStream(folder + "/" + fileName);
            if (in != null) {
                properties = PropertiesUtils.loadPropertiesFromStream(in);
                return;
            }
        }

        if (properties == null) {
            throw new IOException("No " + baseName + " properties file");
        }
    }

    public String getProperty(final String name, final String defaultValue) {
        final String value = lookupProperty(name);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public String getLocalizedProperty(final LocaleInfo locale,
            final String baseName, final String defaultValue) {
        // Tries the most specific suffix first. Example: language 'ja', country 'JP' and no
        // variant give suffixes '', '.ja' and '.ja_JP', so 'title.ja_JP' is tried, then
        // 'title.ja', then 'title'.
        for (final String localeSuffix : Lists.reverse(localeSuffixes(locale))) {
            final String value = lookupProperty(baseName + localeSuffix);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    private String lookupProperty(final String name) {
        if (properties == null) {
            // No properties were loaded; callers fall back to their default
            // value.
            return null;
        }

        final String value = System.getProperty(name);
        if (value != null) {
            return value;
        }

        if (properties.containsKey(name)) {
            return properties.getProperty(name);
        }
        return null;
    }

    /**
     * Builds suffixes from least to most specific and stops at the first missing part, so a
     * variant is used only when both language and country are set.
     */
    private List<String> localeSuffixes(final LocaleInfo locale) {
        final List<String> suffixes = Lists.newLinkedList();
        suffixes.add("");
        if ((locale == null) || (locale.getLanguage() == null)) {
            return suffixes;
        }

        suffixes.add("." + locale.getLanguage());
        if (locale.getCountry() == null) {
            return suffixes;
        }

        suffixes.add("." + locale.getLanguage() + "_" + locale.getCountry());
        if (locale.getVariant() == null) {
            return suffixes;
        }

        suffixes.add("." + locale.getLanguage() + "_" + locale.getCountry()
                + "_" + locale.getVariant());

        return suffixes;
    }

    /**
     * Returns the loaded object itself, so changes a caller makes to it affect later lookups.
     */
    public Properties getProperties() {
        return properties;
    }
}
