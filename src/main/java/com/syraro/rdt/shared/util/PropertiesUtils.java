/*
 * Loads and saves java.util.Properties from files and streams, logging failures instead of
 * throwing them. loadProperties and saveProperties resolve a name under the user data directory
 * through FileUtils2.getUserDataFile, which also creates parent directories, and then delegate to
 * the file variants.
 */
package com.syraro.rdt.shared.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PropertiesUtils {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(PropertiesUtils.class);

    public static Properties loadProperties(String configFileName) {
        File propertiesFile = FileUtils2.getUserDataFile(configFileName);
        return loadPropertiesFromFile(propertiesFile);
    }

    /**
     * Returns an empty object when the file is missing or is not a regular file; the result is
     * never null, even when reading fails.
     */
    public static Properties loadPropertiesFromFile(File propertiesFile) {
        Properties properties = new Properties();
        if (propertiesFile.exists() && propertiesFile.isFile()) {
            InputStreamReader isr = null;
            try {
                FileInputStream fis = new FileInputStream(propertiesFile);
                // The file is read as UTF-8 through a Reader, unlike the stream variant, whose
                // Properties.load(InputStream) reads ISO 8859-1.
                isr = new InputStreamReader(fis, "UTF8");
                properties.load(isr);
            } catch (Exception ioe) {
                LOGGER.error("Reading properties from the file failed: "
                        + propertiesFile.getAbsolutePath(), ioe);
            } finally {
                IOUtils.closeQuietly(isr);
            }
        }
        return properties;
    }

    /**
     * Returns null on a read error, unlike the file variant. The stream is closed in every case,
     * so callers must not reuse it.
     */
    public static Properties loadPropertiesFromStream(InputStream inputStream) {
        try {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties;
        } catch (Exception ioe) {
            LOGGER.error("Reading properties from the inputstream failed", ioe);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static void saveProperties(String configFileName,
            Properties properties) {
        File file = FileUtils2.getUserDataFile(configFileName);
        savePropertiesToFile(file, properties);
    }

    public static void savePropertiesToFile(File file, Properties properties) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes an empty comment line; Properties.store also adds its own timestamp comment.
            properties.store(fos, "");
        } catch (Exception ioe) {
            LOGGER.error(
                    "Writing properties to a file failed: "
                            + file.getAbsolutePath(), ioe);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * A null value removes the key, because Properties, a Hashtable, rejects null values.
     */
    public static void setOrRemove(Properties properties, Object key,
            Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    private PropertiesUtils() {
    }
}
