/*
 * Base for DeviceService.Iface decorators. Every method forwards its call, with the arguments
 * unchanged, to the wrapped delegate and returns its result. Subclasses override only the calls
 * whose behavior they change and inherit pass-through for the rest. The only state kept is the
 * delegate, so nothing is cached and no order between calls is enforced. Each call reaches the
 * delegate at once, and any TException or ServiceException it throws reaches the caller unchanged.
 */
package com.syraro.rdt.shared.agent;

import java.util.List;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.device.DeviceService;
import tv.solnetor.cloudtestlab.thrift.device.DeviceStates;
import tv.solnetor.cloudtestlab.thrift.device.RemoveFilesInExternalStorageResult;
import tv.solnetor.cloudtestlab.thrift.device.RemoveGoogleAccountsResult;

abstract class ForwardingDeviceService implements DeviceService.Iface {
    /**
     * Set at construction and never replaced, so every forwarded call goes to this one target and
     * the wrapper is exactly as thread-safe as the delegate.
     */
    private final DeviceService.Iface delegate;

    /**
     * There is no null check: a null delegate is accepted here and fails with NullPointerException
     * only on the first forwarded call.
     */
    ForwardingDeviceService(DeviceService.Iface delegate) {
        this.delegate = delegate;
    }

    /**
     * Getters like this one call through on every invocation, so each repeated call costs a fresh
     * delegate round trip.
     */
    @Override
    public DisplayInfo getDisplayInfo() throws TException {
        return delegate.getDisplayInfo();
    }

    @Override
    public DeviceStates getDeviceStates() throws TException {
        return delegate.getDeviceStates();
    }

    @Override
    public void rotate(boolean isNatural) throws TException {
        delegate.rotate(isNatural);
    }

    @Override
    public String getTopActivity() throws TException {
        return delegate.getTopActivity();
    }

    @Override
    public boolean isWifiConnected() throws TException {
        return delegate.isWifiConnected();
    }

    /**
     * The credentials pass through as given; success is whatever boolean the delegate returns,
     * with no retry here.
     */
    @Override
    public boolean enableWifi(String ssid, String password) throws TException {
        return delegate.enableWifi(ssid, password);
    }

    @Override
    public boolean isWifiEnabled() throws TException {
        return delegate.isWifiEnabled();
    }

    /**
     * The time zone string is not parsed or validated here.
     */
    @Override
    public void setTimeZone(String timeZone) throws TException {
        delegate.setTimeZone(timeZone);
    }

    @Override
    public void enableMasterSync() throws TException {
        delegate.enableMasterSync();
    }

    @Override
    public void setClipboardText(String text) throws TException {
        delegate.setClipboardText(text);
    }

    /**
     * Coordinates are not range-checked here; any validation, and the declared ServiceException,
     * come from the delegate.
     */
    @Override
    public void setLocation(double latitude, double longitude) throws ServiceException, TException {
        delegate.setLocation(latitude, longitude);
    }

    @Override
    public void resetDevice() throws TException {
        delegate.resetDevice();
    }

    @Override
    public void unlockScreen() throws TException {
        delegate.unlockScreen();
    }

    @Override
    public void clearNotifications() throws ServiceException, TException {
        delegate.clearNotifications();
    }

    /**
     * The level is forwarded without clamping, so out-of-range values reach the delegate as is.
     */
    @Override
    public void setBatteryRatio(int level) throws ServiceException, TException {
        delegate.setBatteryRatio(level);
    }

    @Override
    public void turnOffVibrator() throws ServiceException, TException {
        delegate.turnOffVibrator();
    }

    /**
     * The same List instance the delegate returned is handed back, not a copy.
     */
    @Override
    public List<String> getNormalInstalledPackageNames() throws TException {
        return delegate.getNormalInstalledPackageNames();
    }

    @Override
    public List<String> getInstalledPackageNames() throws TException {
        return delegate.getInstalledPackageNames();
    }

    @Override
    public int getBatteryLevel() throws TException {
        return delegate.getBatteryLevel();
    }

    @Override
    public String getPlatformName() throws TException {
        return delegate.getPlatformName();
    }

    /**
     * Forwarded like any other call; this class keeps no state that a kill would need to reset.
     */
    @Override
    public void kill() throws TException {
        delegate.kill();
    }

    /**
     * The delegate's result object is returned directly, without inspection.
     */
    @Override
    public RemoveGoogleAccountsResult removeGoogleAccounts() throws ServiceException, TException {
        return delegate.removeGoogleAccounts();
    }

    @Override
    public String getAndroidId() throws ServiceException, TException {
        return delegate.getAndroidId();
    }

    @Override
    public RemoveFilesInExternalStorageResult removeFilesInExternalStorage() throws ServiceException, TException {
        return delegate.removeFilesInExternalStorage();
    }

    @Override
    public void clearCaches() throws TException {
        delegate.clearCaches();
    }

    @Override
    public void clearHistory() throws TException {
        delegate.clearHistory();
    }

    /**
     * Only forwards the change; reading the state back is a separate call to
     * isAirplaneModeEnabled.
     */
    @Override
    public void setAirplaneMode(boolean enabled) throws TException {
        delegate.setAirplaneMode(enabled);
    }

    @Override
    public void takeScreenshot() throws ServiceException, TException {
        delegate.takeScreenshot();
    }

    @Override
    public void pressHome() throws ServiceException, TException {
        delegate.pressHome();
    }

    @Override
    public boolean isAirplaneModeEnabled() throws ServiceException, TException {
        return delegate.isAirplaneModeEnabled();
    }

    @Override
    public void openUrl(String url) throws TException {
        delegate.openUrl(url);
    }

    /**
     * The text is neither escaped nor split here; the delegate receives the whole string.
     */
    @Override
    public void typeText(String text) throws TException {
        delegate.typeText(text);
    }

    @Override
    public boolean isScreenOn() throws ServiceException, TException {
        return delegate.isScreenOn();
    }

    @Override
    public void setAutoRotate(boolean auto) throws ServiceException, TException {
        delegate.setAutoRotate(auto);
    }

    @Override
    public boolean isAccessibilityEnabled() throws ServiceException, TException {
        return delegate.isAccessibilityEnabled();
    }

    @Override
    public boolean isDateTimeAutomatic() throws ServiceException, TException {
        return delegate.isDateTimeAutomatic();
    }

    @Override
    public void setSyncEnabled(boolean enabled) throws ServiceException, TException {
        delegate.setSyncEnabled(enabled);
    }

    @Override
    public List<LocaleInfo> getAvailableLocales() throws ServiceException, TException {
        return delegate.getAvailableLocales();
    }

    /**
     * A null LocaleInfo passes through untouched, and how it is handled depends on the delegate.
     */
    @Override
    public void setLocale(LocaleInfo info) throws ServiceException, TException {
        delegate.setLocale(info);
    }

    @Override
    public LocaleInfo getLocale() throws ServiceException, TException {
        return delegate.getLocale();
    }

    /**
     * This is the delegate's value, with no conversion or offset applied.
     */
    @Override
    public long getTimeMillis() throws ServiceException, TException {
        return delegate.getTimeMillis();
    }

    @Override
    public boolean disableWifi() throws TException {
        return delegate.disableWifi();
    }

    @Override
    public List<String> getDataClearablePackageNames() throws TException {
        return delegate.getDataClearablePackageNames();
    }

    @Override
    public String getExternalStorageState() throws TException {
        return delegate.getExternalStorageState();
    }

    @Override
    public void clearWallpaper() throws TException {
        delegate.clearWallpaper();
    }

    @Override
    public void clearRecordsInContentProviders() throws TException {
        delegate.clearRecordsInContentProviders();
    }

    @Override
    public void turnOffBacklight() throws TException {
        delegate.turnOffBacklight();
    }

    @Override
    public void resetIdleTimer() throws TException {
        delegate.resetIdleTimer();
    }

    @Override
    public boolean isAccelerometerRotationEnabled() throws TException {
        return delegate.isAccelerometerRotationEnabled();
    }

    @Override
    public long getInternalStorageSize() throws TException {
        return delegate.getInternalStorageSize();
    }

    @Override
    public String getImei() throws TException {
        return delegate.getImei();
    }

    /**
     * Returns whatever process id the delegate reports; nothing here relates it to the local JVM.
     */
    @Override
    public int getPid() throws TException {
        return delegate.getPid();
    }

    @Override
    public void muteAllSounds() throws TException {
        delegate.muteAllSounds();
    }

    /**
     * The level is forwarded unchanged, as in setBatteryRatio.
     */
    @Override
    public void setSoundVolume(int level) throws TException {
        delegate.setSoundVolume(level);
    }

    @Override
    public boolean isInstallingUnknownAppsAllowed() throws TException {
        return delegate.isInstallingUnknownAppsAllowed();
    }

    /**
     * beginTest and endTest are forwarded independently; nothing here checks that they are paired
     * or called in order.
     */
    @Override
    public void beginTest() throws TException {
        delegate.beginTest();
    }

    @Override
    public void endTest() throws TException {
        delegate.endTest();
    }
}
