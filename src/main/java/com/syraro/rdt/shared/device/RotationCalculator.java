/*
 * Loads and caches per-model device property data, and answers feature questions about a model and
 * board pair. Instances are built only by a Guava loading cache keyed by
 * "<model>_boardNameIs_<board>". Building one reads the model's device data directory into the
 * inherited locale map, then any per-device conf files into a map keyed by device id. Entries are
 * dropped thirty minutes after they load and are rebuilt on the next lookup. The static getters
 * each read one key from a cached instance and turn a failed load into a default such as false, 0,
 * 1000, "" or null.
 */
package com.syraro.rdt.shared.device;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import com.syraro.rdt.shared.config.LocalizedProperties;
import com.syraro.rdt.shared.config.ServerSettings;
import com.syraro.rdt.shared.logging.ComponentLoggers;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

public final class RotationCalculator extends LocalizedProperties {
    private static final Logger logger = ComponentLoggers.getComponentLogger("device-properties");

    private static final String PROPERTIES_FILE_NAME = "device.properties";
    /**
     * Joins model and board in cache keys, and getModelPart and getBoardPart split on it again. A
     * model name that itself contains this text is therefore split at its first occurrence.
     */
    public static final String BOARD_NAME_SEPARATOR = "_boardNameIs_";

    /**
     * Guava's get reports a loader failure as ExecutionException for checked exceptions or as
     * UncheckedExecutionException for runtime ones. The constructor's IllegalArgumentException for
     * missing data is a runtime one, and each lookup method below catches both.
     */
    private static final LoadingCache<String, RotationCalculator> cache = CacheBuilder.newBuilder().expireAfterWrite(
            30L, TimeUnit.MINUTES).build(new CacheLoader<String, RotationCalculator>() {
        @Override
        public RotationCalculator load(String modelNamePlusBoardName) throws Exception {
            return new RotationCalculator(modelNamePlusBoardName);
        }
    });

    /**
     * Builds the same key as cacheKey. On a failed load it logs the error and returns null, so the
     * caller gets null rather than an exception.
     */
    public static RotationCalculator getDeviceProperties(String modelName, String boardName) {
        try {
            return cache.get(modelName + BOARD_NAME_SEPARATOR + boardName);
        } catch (ExecutionException | UncheckedExecutionException e) {
            logger.error("Loading device properties for {} failed", new Object[] { modelName, e });
            return null;
        }
    }

    /**
     * Boolean.valueOf is true only for the text "true" in any case. Any other text, null, or a
     * failed load gives false.
     */
    public static boolean hasOnScreenKeys(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "hasOnScreenKeys"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean requiresSoftwareScaleDown(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "requiresSoftwareScaleDown"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean isLandscapeShape(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "isLandscapeShape"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean isForcedToUseBackKeyForActivityChecker(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "isForcedToUseBackKeyForActivityChecker"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean requiresFrameBufferCapture(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "requiresFrameBufferCapture"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    /**
     * Catches every exception, so a failed load, a null value or non-numeric text all give 0.
     */
    public static int getDefaultWindowSizeRatio(String modelName, String boardName) {
        try {
            return Integer.parseInt(cache.get(cacheKey(modelName, boardName)).getString(
                    "defaultWindowSizeRatio"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the stored text unchanged, or null when the load fails.
     */
    public static String getDefaultImeId(String modelName, String boardName) {
        try {
            return cache.get(cacheKey(modelName, boardName)).getString("defaultImeId");
        } catch (ExecutionException | UncheckedExecutionException e) {
            return null;
        }
    }

    public static boolean isUnsupportedDummyGpsLocationFunction(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "isUnsupportedDummyGpsLocationFunction"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean requiresSleepToClearClipboard(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "requiresSleepToClearClipboard"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    /**
     * The text written to the clipboard to clear it; "" unless the device data names another.
     */
    public static String getClearClipboardText(String modelName, String boardName) {
        try {
            return cache.get(cacheKey(modelName, boardName)).getStringOrDefault(
                    "clearClipboardText", "");
        } catch (ExecutionException | UncheckedExecutionException e) {
            return "";
        }
    }

    public static String[] getAdditionalActivityBlackList(String modelName, String boardName) {
        try {
            String activityBlackList = cache.get(cacheKey(modelName, boardName)).getStringOrDefault(
                    "additionalActivityBlackList", "");
            // Pieces are trimmed and empty ones dropped. For example, "com.a.Main, com.b.Home,,"
            // gives ["com.a.Main", "com.b.Home"], and an absent key gives an empty array.
            Iterable<String> activityBlackListValues = Splitter.on(',').omitEmptyStrings().trimResults().split(
                    activityBlackList);
            return Iterables.toArray(activityBlackListValues, String.class);
        } catch (ExecutionException | UncheckedExecutionException e) {
            return new String[0];
        }
    }

    /**
     * Catches every exception, so any failure while reading answers false.
     */
    public static boolean isNotSupportedToCaptureWebPagesByAndroidDriver(String modelName,
            String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "isNotSupportedToCaptureWebPagesByAndroidDriver"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the other getters, this reads through getPropertiesFor, so the device's own conf
     * files and the given locale can change the answer. It returns null on a failed load.
     */
    public static String getInitialDeviceLocale(String modelName, String boardName,
            String deviceId, LocaleInfo localeInfo) {
        try {
            return cache.get(cacheKey(modelName, boardName)).getPropertiesFor(deviceId, localeInfo).getProperty(
                    "initialDeviceLocale");
        } catch (ExecutionException | UncheckedExecutionException e) {
            return null;
        }
    }

    /**
     * A failed load or an unreadable value gives 0 repeats.
     */
    public static int getRepeatCountOfSendingHomeKeyWhenPreparing(String modelName, String boardName) {
        try {
            return Integer.parseInt(cache.get(cacheKey(modelName, boardName)).getString(
                    "repeatCountOfSendingHomeKeyWhenPreparing"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Falls back to 1000 on any failure, while the matching repeat count falls back to 0.
     */
    public static int getSleepTimeOfSendingHomeKeyWhenPreparing(String modelName, String boardName) {
        try {
            return Integer.parseInt(cache.get(cacheKey(modelName, boardName)).getString(
                    "sleepTimeOfSendingHomeKeyWhenPreparing"));
        } catch (Exception e) {
            return 1000;
        }
    }

    /**
     * getStringOrDefault supplies "false" when the key is absent, and parseBoolean then accepts
     * only "true" in any case.
     */
    public static boolean isDisabledToControlKeyguard(String modelName, String boardName) {
        try {
            return Boolean.parseBoolean(cache.get(cacheKey(modelName, boardName)).getStringOrDefault(
                    "isDisabledToControlKeyguard", "false"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    public static boolean hasNoWifiFunction(String modelName, String boardName) {
        try {
            return Boolean.valueOf(cache.get(cacheKey(modelName, boardName)).getString(
                    "hasNoWifiFunction"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }

    /**
     * Holds per-device overrides keyed by conf file name, which loadConfFiles treats as the device
     * id. It is filled only during construction.
     */
    private Map<String, Map<String, Properties>> propertiesByName = Maps.newConcurrentMap();
    /**
     * Set when the default device data stands in for a model with no directory of its own. It is
     * what lets empty properties through in loadDeviceProperties.
     */
    private boolean emptyPropertiesApplied = false;

    /**
     * Runs inside the cache loader, so any exception thrown here becomes the failed load that the
     * static getters turn into defaults. Model data is loaded before the per-device conf files.
     */
    private RotationCalculator(String modelNamePlusBoardName) {
        super(PROPERTIES_FILE_NAME);

        Preconditions.checkNotNull(getModelPart(modelNamePlusBoardName));
        Preconditions.checkNotNull(getBoardPart(modelNamePlusBoardName));

        loadDeviceProperties(getModelPart(modelNamePlusBoardName),
                getBoardPart(modelNamePlusBoardName));

        loadConfFiles(getModelPart(modelNamePlusBoardName),
                getBoardPart(modelNamePlusBoardName));
    }

    private void loadConfFiles(String modelName, String boardName) {
        File deviceDirectory = SkinPackLocator.findDeviceConfFile(modelName, boardName);
        // Having no conf directory is allowed: the instance then has only the model-wide
        // properties.
        if (deviceDirectory == null) {
            return;
        }

        // Each file is named by a device id. A file that yields no properties is not stored, so
        // getPropertiesFor treats that device as having no overrides.
        for (File file : deviceDirectory.listFiles()) {
            String deviceId = file.getName();
            Map<String, Properties> properties = loadPropertiesFrom(file);
            if (!properties.isEmpty()) {
                propertiesByName.put(deviceId, properties);
            }
        }
    }

    private void loadDeviceProperties(String modelName, String boardName) {
        File deviceDirectory = SkinPackLocator.findDeviceData(modelName, boardName);
        // Without dummySkinAllowed, a missing directory throws. With it, the default device data
        // is used, the flag is set and a warning is logged.
        if (!ServerSettings.dummySkinAllowed) {
            if (deviceDirectory == null) {
                throw new IllegalArgumentException("no device directory for " + modelName + ","
                                + boardName);
            }
        } else {
            if (deviceDirectory == null) {
                deviceDirectory = SkinPackLocator.findDefaultDeviceData();
                emptyPropertiesApplied = true;
                logger.warn("no device directory for " + modelName + "," + boardName);
            }
        }

        Map<String, Properties> properties = loadPropertiesFrom(deviceDirectory);
        // Empty properties pass only when the default data was applied. A model's own directory
        // with no properties still throws, even when dummy skins are allowed.
        if (properties.isEmpty()) {
            if (!emptyPropertiesApplied) {
                throw new IllegalArgumentException("no device properties for " + modelName + ","
                        + boardName);
            }
            logger.warn("no device properties for " + modelName + "," + boardName
                    + " - empty property is applied");
        }
        // Stores the model-wide map in the field inherited from LocalizedProperties.
        propertiesByLocale = properties;
    }

    /**
     * Starts from the localized model properties. When conf files exist for deviceId, it merges
     * that device's entries into the same result through mergeInto. A null locale, as toDeviceInfo
     * passes, goes through defaultIfNull first.
     */
    public Properties getPropertiesFor(String deviceId, LocaleInfo localeInfo) {
        localeInfo = defaultIfNull(localeInfo);
        Properties result = getLocalizedProperties(localeInfo);
        Map<String, Properties> propertiesOfDevice = propertiesByName.get(deviceId);
        if (propertiesOfDevice == null) {
            return result;
        }
        mergeInto(propertiesOfDevice, localeInfo, result);
        return result;
    }

    static String cacheKey(String modelName, String boardName) {
        return modelName + BOARD_NAME_SEPARATOR + boardName;
    }

    /**
     * Example: "M_boardNameIs_B" gives "M". Without the separator the whole input is returned, so
     * the model and board parts are then equal.
     */
    static String getModelPart(String boardNamePlusModelName) {
        if (!boardNamePlusModelName.contains(BOARD_NAME_SEPARATOR)) {
            return boardNamePlusModelName;
        }
        return boardNamePlusModelName.substring(0,
                boardNamePlusModelName.indexOf(BOARD_NAME_SEPARATOR));
    }

    /**
     * Example: "M_boardNameIs_B" gives "B", the text after the first separator.
     */
    static String getBoardPart(String boardNamePlusModelName) {
        if (!boardNamePlusModelName.contains(BOARD_NAME_SEPARATOR)) {
            return boardNamePlusModelName;
        }
        return boardNamePlusModelName.substring(boardNamePlusModelName.indexOf(
                BOARD_NAME_SEPARATOR) + BOARD_NAME_SEPARATOR.length(),
                boardNamePlusModelName.length());
    }

    /**
     * An absent key reads as false, and only "true" in any case gives true.
     */
    public static boolean isForcedToRebootAfterReturn(String modelName, String boardName) {
        try {
            return Boolean.parseBoolean(cache.get(cacheKey(modelName, boardName)).getStringOrDefault(
                    "isForcedToRebootAfterReturn", "false"));
        } catch (ExecutionException | UncheckedExecutionException e) {
            return false;
        }
    }
}
