/*
 * Turns a device's raw DeviceInfo into a copy filled in from its per-model property data, and
 * caches that copy under a key built from device id, model, Android version, locale and both IPs.
 * resolveDeviceInfo builds the key. On a miss it copies the source, asks RotationCalculator for
 * the model and board's properties in the given locale, and overlays them. toDeviceInfo first maps
 * a device-list entry onto a DeviceInfo, then sends it down the same path with no locale. The
 * cache is one static map, and fills and lookups run one at a time because each synchronizes on
 * the map.
 */
package com.syraro.rdt.shared.device;

import com.syraro.rdt.shared.config.RentalSettings;
import com.syraro.rdt.shared.config.ServerSettings;
import com.syraro.rdt.shared.config.SharingConfig;

import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceListDevice;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

public final class DeviceInfoResolver {
    /**
     * All reads and writes happen inside synchronized (cache). The entries are the same objects
     * that are handed back to callers.
     */
    private static Map<String, DeviceInfo> cache = new WeakHashMap<String, DeviceInfo>();

    public static DeviceInfo resolveDeviceInfo(DeviceInfo source, LocaleInfo locale) {
        // Fields outside the key, such as width, carrier or ram, do not trigger a refill when they
        // change, so the first resolved values stay for as long as the entry exists.
        String cacheKey = cacheKey(source.getDeviceId(), source.getModelName(),
                source.getAndroidVersion(), locale, source.getLocalIp(), source.getGlobalIp());
        synchronized (cache) {
            if (!cache.containsKey(cacheKey)) {
                DeviceInfo result = new DeviceInfo(source);

                RotationCalculator deviceProperties = RotationCalculator.getDeviceProperties(source.getModelName(), source.getBoardName());
                Properties properties = deviceProperties.getPropertiesFor(source.getDeviceId(), locale);
                // The property value wins, and the source value is only a fallback, for
                // productName, width, height, carrier, ram and rom. The other fields below come
                // from the properties alone and become null when their key is absent.
                result.setProductName(properties.getProperty("productName", source.getModelName()));
                // When noNetworkMode is on and the internet is not reachable, the setter is
                // skipped, and result keeps whatever the copy constructor gave it.
                if (!RentalSettings.noNetworkMode || SharingConfig.internetAccessible) {
                    result.setSubDomainName(properties.getProperty("subDomainName"));
                }
                // A missing releaseDay defaults to "", which fails the match. For example,
                // "2012/03/15" gives YearMonthDay(2012, 3, 15), while "2012-03-15" or "2012/3/15"
                // gives null.
                Matcher matcher = Pattern.compile("(\\d{4})/(\\d{2})/(\\d{2})").matcher(
                        properties.getProperty("releaseDay", ""));
                if (matcher.matches()) {
                    int year = Integer.parseInt(matcher.group(1));
                    int month = Integer.parseInt(matcher.group(2));
                    int day = Integer.parseInt(matcher.group(3));
                    result.setReleaseDay(new YearMonthDay(year, month, day));
                } else {
                    result.setReleaseDay(null);
                }
                // The property, or else the source width as a decimal string, is parsed back to an
                // int. Non-numeric property text makes Integer.parseInt throw before anything is
                // cached.
                result.setWidth(Integer.parseInt(properties.getProperty("width",
                        String.valueOf(source.getWidth()))));
                result.setHeight(Integer.parseInt(properties.getProperty("height",
                        String.valueOf(source.getHeight()))));
                result.setCarrier(properties.getProperty("carrier", source.getCarrier()));
                result.setManufacturer(properties.getProperty("manufacturer"));
                result.setCarrierPageUrl(properties.getProperty("carrierPageUrl"));
                result.setManufacturerPageUrl(properties.getProperty("manufacturerPageUrl"));
                result.setWikipediaPageUrl(properties.getProperty("wikipediaPageUrl"));
                result.setManualPageUrl(properties.getProperty("manualPageUrl"));
                result.setProcessor(properties.getProperty("processor"));
                result.setGpu(properties.getProperty("gpu"));
                result.setRam(properties.getProperty("ram", source.getRam()));
                result.setRom(properties.getProperty("rom", source.getRom()));
                result.setNotAvailableFunctions(properties.getProperty("notAvailableFunctions"));
                result.setServerLocation(ServerSettings.getServerLocationName(
                        source.getGlobalIp(), locale));
                cache.put(cacheKey, result);
            }
            DeviceInfo cachedDeviceInfo = cache.get(cacheKey);

            // The sound flag is not part of the key, so it is copied from the current source on
            // every call. It lands on the cached object that every caller with the same key
            // shares.
            cachedDeviceInfo.setIsSoundAvailable(source.isIsSoundAvailable());
            return cachedDeviceInfo;
        }
    }

    public static DeviceInfo toDeviceInfo(DeviceListDevice source) {
        DeviceInfo result = new DeviceInfo();
        result.setDeviceId(source.getDeviceId());
        result.setModelName(source.getModelName());
        result.setBoardName(source.getBoardName());
        result.setAndroidVersion(source.getAndroidVersion());
        result.setLocalIp(source.getLocalIp());
        result.setGlobalIp(source.getGlobalIp());
        result.setPort(source.getPort());
        result.setWebSocketUrl(source.getWebSocketUrl());
        result.setBuildId(source.getBuildId());
        result.setImei(source.getImei());
        result.setWidth(source.getWidth());
        result.setHeight(source.getHeight());
        result.setCarrier(source.getCarrier());
        result.setRam(source.getRam());
        result.setRom(source.getRom());
        result = resolveDeviceInfo(result, null);
        return result;
    }

    private static String cacheKey(String deviceId, String modelName, String androidVersion,
            LocaleInfo locale, String localIp, String globalIp) {
        StringBuffer result = new StringBuffer();
        result.append(deviceId);
        result.append("_");
        result.append(modelName);
        result.append("_");
        result.append(androidVersion);
        if (locale != null && locale.getLanguage() != null) {
            result.append("_");
            result.append(locale.getLanguage());
            if (locale.getCountry() != null) {
                result.append("_");
                result.append(locale.getCountry());
                if (locale.getVariant() != null) {
                    result.append("_");
                    result.append(locale.getVariant());
                }
            }
        }
        // StringBuffer appends a null id or IP as the text "null", so such values still produce a
        // key.
        result.append("_");
        result.append(localIp);
        result.append("_");
        result.append(globalIp);
        return result.toString();
    }

    private DeviceInfoResolver() {
    }
}
