/*
 * Exposes rental-service options read once from the "settings" and "mail" properties at class
 * initialization, each falling back to a built-in default. Booleans use Boolean.parseBoolean and
 * integers use Integer.parseInt, so a non-numeric integer value throws during class initialization
 * and the class then fails to load. Besides the fixed values it holds two mutable session counters
 * and one derived check that combines a private flag with a device's platform.
 */
package com.syraro.rdt.shared.config;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.util.ConfigProperties;

public final class RentalSettings {

    /**
     * Loads its own ConfigProperties from "settings" rather than reusing AppConfig.settings, so
     * the file is read again here.
     */
    private static final ConfigProperties settings = AppConfig.loadSettings("settings");
    private static final ConfigProperties mailSettings = AppConfig.loadSettings("mail");

    public static final String rentalDbFilePath = settings.getProperty("rental.db.file.path", "db/master");
    /**
     * No default: when the key is absent the password is null.
     */
    public static final String rentalDbPassword = settings.getProperty("rental.db.password", null);
    public static final boolean factoryResetEnabledAfterRental = Boolean.parseBoolean(settings.getProperty("is.factory.reset.enabled.after.rental", "true"));
    public static final boolean deviceResetEnabledAfterRental = Boolean.parseBoolean(settings.getProperty("is.device.reset.enabled.after.rental", "true"));
    public static final int trialChargePointsAfterCreatingAccount = Integer.parseInt(settings.getProperty("trial.charge.points.after.creating.account", "0"));
    public static final boolean useNttrPointsPlan = Boolean.parseBoolean(settings.getProperty("use.nttr.points.plan", "false"));
    public static final int defaultPointsPerUnitForPcClient = Integer.parseInt(settings.getProperty("default.points.per.unit.for.pc.client", "3"));
    public static final int defaultPointsPerUnitForWebClient = Integer.parseInt(settings.getProperty("default.points.per.unit.for.web.client", "3"));
    public static final int rentalUnitMinutesMin = Integer.parseInt(settings.getProperty("rental.unit.minutes.min", "10"));
    /**
     * With the defaults of 10 and 60, a configured rental.unit.minutes of 90 becomes 60 and 5
     * becomes 10.
     */
    public static final int rentalUnitMinutesMax = Integer.parseInt(settings.getProperty("rental.unit.minutes.max", "60"));
    // clamped to [rentalUnitMinutesMin, rentalUnitMinutesMax]
    public static final int rentalUnitMinutes = Math.max(Math.min(Integer.parseInt(settings.getProperty("rental.unit.minutes", "30")), rentalUnitMinutesMax), rentalUnitMinutesMin);
    public static final int pointValidityDays = Integer.parseInt(settings.getProperty("point.validity.days", "170"));
    /**
     * Mutable shared counters; volatile makes each write visible to other threads.
     */
    public static volatile int activeSessionCount = 0;
    public static volatile int pendingSessionCount = 0;
    /**
     * Private, and read through canResetDevice, which also checks the device platform.
     */
    private static final boolean deviceResettableByUser = Boolean.parseBoolean(settings.getProperty("is.device.resettable.by.user", "false"));
    public static final boolean deviceRebootableByUser = Boolean.parseBoolean(settings.getProperty("is.device.rebootable.by.user", "false"));
    public static final boolean noNetworkMode = Boolean.parseBoolean(settings.getProperty("is.no.network.mode", "false"));
    public static final boolean noMailUiMode = Boolean.parseBoolean(settings.getProperty("is.no.mail.ui.mode", "false"));
    public static final boolean noWarningForUseAndSlaDialog = Boolean.parseBoolean(settings.getProperty("is.no.warning.for.use.and.sla.dialog", "false"));
    public static final boolean noAddPointsButtonMode = Boolean.parseBoolean(settings.getProperty("is.no.add.points.button.mode", "false"));
    public static final boolean sipkgFreeModeEnabled = Boolean.parseBoolean(settings.getProperty("is.sipkg.free.mode.enabled", "false"));
    public static final boolean deviceCategoryModeEnabled = Boolean.parseBoolean(settings.getProperty("is.device.category.mode.enabled", "false"));
    public static final boolean imeiColumnEnabled = Boolean.parseBoolean(settings.getProperty("is.imei.column.enabled", "false"));
    public static final boolean buildIdColumnEnabled = Boolean.parseBoolean(settings.getProperty("is.build.id.column.enabled", "false"));
    public static final boolean soundServiceEnabled = Boolean.parseBoolean(settings.getProperty("is.sound.service.enabled", "false"));
    public static final boolean deviceRebootEnabledAfterReturn = Boolean.parseBoolean(settings.getProperty("is.device.reboot.enabled.after.return", "false"));
    public static final String overwriteAddPointsButtonTitle = settings.getProperty("overwrite.add.points.button.title", "");
    public static final String billChargeUrl = settings.getProperty("bill.charge.url", "");
    /**
     * An anonymous ArrayList subclass fills itself in an instance initializer; Guava's Splitter
     * trims each part, and an empty value gives a list with one empty string.
     */
    public static final List<String> deviceCategoryNames = new ArrayList<String>() {
        {
            String deviceCategoryNames = settings.getProperty("device.category.names", "");
            for (String deviceCategoryName: Splitter.on(",").trimResults().split(deviceCategoryNames)) {
                add(deviceCategoryName);
            }
        }
    };
    /**
     * Read from the separate "mail" settings; "gmail" when the key is absent.
     */
    public static final String mailServerType = mailSettings.getProperty("mail.server.type", "gmail");

    private RentalSettings() {
    }

    public static boolean canResetDevice(DeviceAgent deviceAgent) {
        // The && short-circuits, so deviceAgent is not touched while the flag is false; when it is
        // true, iOS devices still return false.
        return deviceResettableByUser && deviceAgent.getPlatform() != DeviceAgent.Platform.IOS;
    }
}
