/*
 * Static helpers that classify a Thrift DeviceInfo by its model name, treating the prefixes
 * "iPhone " and "iPad " as Apple.
 */
package com.syraro.rdt.client.model;

import tv.solnetor.cloudtestlab.thrift.DeviceInfo;

public final class DeviceInfos {
    public static String describePlatform(DeviceInfo deviceInfo) {
        if (deviceInfo.getModelName().startsWith("iPhone ") || deviceInfo.getModelName().startsWith("iPad ")) {
            // The iOS version text also comes from getAndroidVersion.
            return "iOS " + deviceInfo.getAndroidVersion();
        }
        return "Android " + deviceInfo.getAndroidVersion();
    }

    public static boolean isApple(DeviceInfo deviceInfo) {
        return deviceInfo.getModelName().startsWith("iPhone ") || deviceInfo.getModelName().startsWith("iPad ");
    }

    public static boolean isIphone5s(DeviceInfo deviceInfo) {
        // A prefix match, so any model name that begins with "iPhone 5s" counts.
        return deviceInfo.getModelName().startsWith("iPhone 5s");
    }

    private DeviceInfos() {}
}
