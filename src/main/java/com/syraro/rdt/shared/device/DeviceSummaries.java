/*
 * Builds DeviceSummary records. createSummary fills in identity fields and a points value, then
 * toSummaryWithProperties copies the summary and overlays the product data that RotationCalculator
 * holds for its model and board. Unlike DeviceInfoResolver, nothing here is cached, and no
 * property falls back to a value from the source.
 */
package com.syraro.rdt.shared.device;

import com.syraro.rdt.shared.config.RentalSettings;
import com.syraro.rdt.shared.config.SharingConfig;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solnetor.cloudtestlab.thrift.DeviceSummary;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

public final class DeviceSummaries {
    public static DeviceSummary createSummary(String deviceId, String androidVersion, String modelName,
            String boardName, String buildId, String imei) {
        DeviceSummary result = new DeviceSummary();
        result.setDeviceId(deviceId);
        result.setAndroidVersion(androidVersion);
        result.setModelName(modelName);
        result.setBoardName(boardName);
        result.setBuildId(buildId);
        result.setImei(imei);

        assignPoints(result);

        // Passes a null locale, and returns the copy made there rather than result itself.
        return toSummaryWithProperties(result, null);
    }

    /**
     * Example: with useNttrPointsPlan on, every device gets 3; otherwise "2.2.1" gets 30 and
     * "4.0.3" gets 50. The Android version must be non-null when the flag is off, because
     * startsWith is called on it.
     */
    private static void assignPoints(DeviceSummary result) {
        if (RentalSettings.useNttrPointsPlan) {
            result.setPoints(3);
        } else if (result.getAndroidVersion().startsWith("2.2")) {
            result.setPoints(30);
        } else {
            result.setPoints(50);
        }
    }

    public static DeviceSummary toSummaryWithProperties(DeviceSummary source, LocaleInfo locale) {
        DeviceSummary result = new DeviceSummary(source);

        // Looks up the model and board data on every call, and RotationCalculator's cache keeps
        // repeat calls from rereading files.
        Properties properties = RotationCalculator.getDeviceProperties(source.getModelName(),
                source.getBoardName()).getPropertiesFor(source.getDeviceId(), locale);
        result.setProductName(properties.getProperty("productName"));

        if (!RentalSettings.noNetworkMode || SharingConfig.internetAccessible) {
            result.setSubDomainName(properties.getProperty("subDomainName"));
        }

        // The properties must hold releaseDay as yyyy/MM/dd and width and height as integers.
        // Matcher.group throws IllegalStateException when the text does not match, and
        // Integer.parseInt throws NumberFormatException when width or height is absent or
        // non-numeric.
        Matcher matcher = Pattern.compile("(\\d{4})/(\\d{2})/(\\d{2})").matcher(
                properties.getProperty("releaseDay"));
        matcher.matches();
        int year = Integer.parseInt(matcher.group(1));
        int month = Integer.parseInt(matcher.group(2));
        int day = Integer.parseInt(matcher.group(3));
        result.setReleaseDay(new YearMonthDay(year, month, day));
        result.setWidth(Integer.parseInt(properties.getProperty("width")));
        result.setHeight(Integer.parseInt(properties.getProperty("height")));
        // An absent key sets the field on result to null, even if source had a value for it.
        result.setCarrier(properties.getProperty("carrier"));
        result.setManufacturer(properties.getProperty("manufacturer"));
        result.setCarrierPageUrl(properties.getProperty("carrierPageUrl"));
        result.setManufacturerPageUrl(properties.getProperty("manufacturerPageUrl"));
        result.setWikipediaPageUrl(properties.getProperty("wikipediaPageUrl"));
        result.setManualPageUrl(properties.getProperty("manualPageUrl"));
        result.setProcessor(properties.getProperty("processor"));
        result.setGpu(properties.getProperty("gpu"));
        result.setRam(properties.getProperty("ram"));
        result.setRom(properties.getProperty("rom"));
        result.setNotAvailableFunctions(properties.getProperty("notAvailableFunctions"));
        return result;
    }

    private DeviceSummaries() {
    }
}
