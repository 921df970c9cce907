package stubs.adbd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TProcessor;

import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PixelFormat;
import tv.solnetor.cloudtestlab.thrift.device.DeviceService;
import tv.solnetor.cloudtestlab.thrift.device.DeviceStates;
import tv.solnetor.cloudtestlab.thrift.device.RemoveFilesInExternalStorageResult;
import tv.solnetor.cloudtestlab.thrift.device.RemoveGoogleAccountsResult;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the agent apk's android process agent,
 * the DeviceService on ANDROID_PROCESS_AGENT_PORT, TBinaryProtocol on the raw stream. It listens
 * while the agent package's process runs, which "am startservice" starts and kill() ends, and
 * answers from the device's state and changes it: settings, properties, packages, files, the
 * clipboard, rotation and text.
 */
final class AndroidProcessAgent implements TcpService {

    private static final String[][] LOCALES = { { "en", "US" }, { "en", "GB" }, { "ja", "JP" }, { "de", "DE" },
            { "fr", "FR" } };

    private final AndroidDevice device;
    private final TProcessor processor;

    AndroidProcessAgent(AndroidDevice device) {
        this.device = device;
        this.processor = new DeviceService.Processor<>(ThriftAgents.iface(DeviceService.Iface.class, this));
    }

    @Override
    public boolean isListening() {
        return device.pidOf(AndroidDevice.AGENT_PACKAGE) != 0;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        ThriftAgents.serve(processor, this, in, out);
    }

    // DeviceService

    public DisplayInfo getDisplayInfo() {
        return new DisplayInfo(device.displayWidth(), device.displayHeight(), PixelFormat.RGBA_8888, device
            .density(), device.density());
    }

    public DeviceStates getDeviceStates() {
        return new DeviceStates(DisplayRotation.findByValue(device.rotation()), device.topActivity(), device
            .clipboard(), 100);
    }

    /**
     * Turns the display a quarter from its natural orientation, or back. isNatural tells the
     * device's shape (DeviceAgent passes the model's isLandscapeShape), which does not change
     * the turn.
     */
    public void rotate(boolean isNatural) {
        device.rotate(device.rotation() == 0 ? 1 : 0);
    }

    public String getTopActivity() {
        return device.topActivity();
    }

    public boolean isWifiConnected() {
        return isWifiEnabled() && !isAirplaneModeEnabled();
    }

    public boolean enableWifi(String ssid, String password) {
        device.putSetting("global", "wifi_on", "1");
        device.log("WifiService", "Connecting to " + ssid);
        return true;
    }

    public boolean disableWifi() {
        device.putSetting("global", "wifi_on", "0");
        return true;
    }

    public boolean isWifiEnabled() {
        return "1".equals(device.setting("global", "wifi_on"));
    }

    public void setTimeZone(String timeZone) {
        device.setProperty("persist.sys.timezone", timeZone);
    }

    public void setClipboardText(String text) {
        device.setClipboard(text);
    }

    public void setLocation(double latitude, double longitude) {
        device.putSetting("secure", "mock_location", latitude + "," + longitude);
    }

    public List<String> getNormalInstalledPackageNames() {
        List<String> names = new ArrayList<>();
        for (AndroidDevice.App app : device.apps()) {
            if (!app.system()) {
                names.add(app.name());
            }
        }
        return names;
    }

    public List<String> getDataClearablePackageNames() {
        List<String> names = new ArrayList<>();
        for (AndroidDevice.App app : device.apps()) {
            names.add(app.name());
        }
        return names;
    }

    public void kill() {
        device.kill(getPid());
    }

    public int getPid() {
        return device.pidOf(AndroidDevice.AGENT_PACKAGE);
    }

    /**
     * The stand-in holds no accounts.
     */
    public RemoveGoogleAccountsResult removeGoogleAccounts() {
        return new RemoveGoogleAccountsResult(new ArrayList<>(), new ArrayList<>());
    }

    public String getExternalStorageState() {
        return device.isDirectory("/sdcard") ? "mounted" : "removed";
    }

    public RemoveFilesInExternalStorageResult removeFilesInExternalStorage() {
        List<String> notRemoved = new ArrayList<>();
        for (String path : device.filesUnder("/sdcard")) {
            if (!device.deleteFile(path)) {
                notRemoved.add(path);
            }
        }
        return new RemoveFilesInExternalStorageResult(notRemoved);
    }

    public void clearWallpaper() {
        device.log("WallpaperManager", "Wallpaper cleared");
    }

    public void clearRecordsInContentProviders() {
        device.log("ContentProviders", "Records cleared");
    }

    public void setAirplaneMode(boolean enabled) {
        device.putSetting("global", "airplane_mode_on", enabled ? "1" : "0");
    }

    public boolean isAirplaneModeEnabled() {
        return "1".equals(device.setting("global", "airplane_mode_on"));
    }

    /**
     * Text through the agent's input method.
     */
    public void typeText(String text) {
        device.text(text);
    }

    public void turnOffVibrator() {
        device.putSetting("system", "vibrate_when_ringing", "0");
    }

    public void turnOffBacklight() {
        device.log("PowerManager", "Backlight off");
    }

    public void resetIdleTimer() {
        device.log("PowerManager", "User activity");
    }

    public void setAutoRotate(boolean auto) {
        device.putSetting("system", "accelerometer_rotation", auto ? "1" : "0");
    }

    public boolean isAccelerometerRotationEnabled() {
        return "1".equals(device.setting("system", "accelerometer_rotation"));
    }

    public List<LocaleInfo> getAvailableLocales() {
        List<LocaleInfo> locales = new ArrayList<>();
        for (String[] locale : LOCALES) {
            locales.add(new LocaleInfo(locale[0], locale[1], ""));
        }
        return locales;
    }

    public void setLocale(LocaleInfo info) {
        device.setProperty("persist.sys.language", info.getLanguage());
        device.setProperty("persist.sys.country", info.getCountry());
    }

    public LocaleInfo getLocale() {
        return new LocaleInfo(device.property("persist.sys.language"), device.property("persist.sys.country"), "");
    }

    /**
     * The device's internal storage in bytes.
     */
    public long getInternalStorageSize() {
        return Long.parseLong(device.property("ro.storage.internal.size"));
    }

    public String getImei() {
        return device.property("persist.radio.imei");
    }

    public void muteAllSounds() {
        setSoundVolume(0);
    }

    public void setSoundVolume(int level) {
        device.putSetting("system", "volume_music", String.valueOf(level));
    }

    public boolean isInstallingUnknownAppsAllowed() {
        return "1".equals(device.setting("global", "install_non_market_apps"));
    }

    public void beginTest() {
        device.log("AgentService", "Test begins");
    }

    public void endTest() {
        device.log("AgentService", "Test ends");
    }
}
