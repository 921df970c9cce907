package com.syraro.rdt.client.model.device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import com.syraro.rdt.client.model.device.selenium.SeleniumTestRunner;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.device3.DeviceStatusClient;
import com.syraro.rdt.client.model.device3.ScreenCapture;
import com.syraro.rdt.client.model.device.device3.controller.RecordingController;
import com.syraro.rdt.client.model.device.device3.controller.ShellController;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceSummary;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

/**
 * Represents a session in which the real device controlled.
 *
 */
public interface DeviceSession {

    /**
     * The provider that supplies this session.
     */
    SessionProvider getSessionProvider();

    /**
     * Lifecycle calls report device-side failures as CloudTestLabException.
     */
    void start() throws CloudTestLabException;

    void stop() throws CloudTestLabException;

    void dispose() throws CloudTestLabException;

    DisplaySettings getDisplaySettings();

    DeviceStatusClient getDeviceState();

    ScreenCapture getScreenCapture();

    DeviceInfo getDeviceInfo2();

    DeviceSummary getDeviceSummary();

    ActiveAppSession getDeviceDetails();

    RecordingController getDeviceTool();

    ShellController getDeviceSetting() ;

    boolean isReady();

    DisplayInfo getDisplayInfo() throws CloudTestLabException ;

    /**
     * IosDevices relies on this name starting with "iPhone " or "iPad " to treat the session as
     * iOS.
     */
    String getModelName() throws CloudTestLabException;

    String getOsVersion() throws CloudTestLabException;

    String getSerialId() throws CloudTestLabException;

    String getDeviceUrl() throws CloudTestLabException;

    int getPort() throws CloudTestLabException;

    String getDeviceId() throws CloudTestLabException;

    /**
     * Coordinates are ints here, while isWithinDisplay takes doubles.
     */
    void sendPointerEvent(PointerEventType pointerEventType, int x, int y) throws CloudTestLabException;

    void sendKeyEvent(KeyEventType keyEventType, KeyCode keyCode, int metastate) throws CloudTestLabException;

    void sendText(String text) throws CloudTestLabException;

    void sendSwipeEvent(PointerEventType pointerEventType, int x1, int y1, int x2, int y2) throws CloudTestLabException;

    void clearNotifications() throws CloudTestLabException;

    void openNotifications() throws CloudTestLabException;

    void closeNotifications() throws CloudTestLabException;

    /**
     * The region is given as an origin plus width and height, not as two corners.
     */
    void setRegion (int x, int y, int width, int height) throws CloudTestLabException;

    /**
     * The timeout is in seconds.
     */
    List<ScreenShotDiff> getScreenShotDiffs(int timeoutInSeconds) throws CloudTestLabException;

    boolean matchScreenShot(byte[] expectedImageBinary) throws CloudTestLabException;

    void openUrl (String url) throws CloudTestLabException;

    boolean isWithinDisplay (double x, double y) throws CloudTestLabException;

    boolean isWifiOn() throws CloudTestLabException;

    boolean isBluetoothOn() throws CloudTestLabException;

    boolean isGpsOn() throws CloudTestLabException;

    List<Locale> getLocales() throws CloudTestLabException;

    // changing the current locale
    void setLocale(Locale value) throws CloudTestLabException;

    Locale getLocale() throws CloudTestLabException;

    boolean isDoNotDisturb() throws CloudTestLabException;

    void setClipboardEnabled(boolean value) throws CloudTestLabException;

    void setAutoRotate(boolean value) throws CloudTestLabException;

    void setLocked(boolean value) throws CloudTestLabException;

    /**
     * Unlike sendText, declares no CloudTestLabException.
     */
    void setText(String text);

    boolean isClipboardEnabled();

    boolean isPlaying() throws CloudTestLabException;

    void unmute() throws CloudTestLabException;

    boolean isMuted() throws CloudTestLabException;

    void setRecording(boolean value) throws CloudTestLabException;

    boolean isAutoRotate() throws CloudTestLabException;

    String getProperty(String key) throws CloudTestLabException;

    void reboot() throws CloudTestLabException;

    void wake() throws CloudTestLabException;

    void sleep() throws CloudTestLabException;

    void unlock() throws CloudTestLabException;

    CaptureWebPageByWebDriverResult captureWebPage(String url) throws CloudTestLabException;

    SkinPack getSkinPack() throws CloudTestLabException;

    /**
     * The callback reports either success or the exception that occurred.
     */
    void setResultCallback(ResultCallback handler);

    void setTimezone(String value) throws CloudTestLabException;

    void setListener (ScreenListener screenListner);

    void notifyOpened();

    void notifyClosed();

    BufferedImage getScreenShot();

    BufferedImage getPreview();

    /**
     * Declares plain Exception, so callers must handle any checked exception.
     */
    void runScript(String script, File scriptsFile, File baseDir, File outputDir) throws Exception;

    SeleniumTestRunner getRunner();

    UserPreferences getDeviceLog();

    /**
     * Takes Object, so the compiler does not check the listener type.
     */
    void registerListener(Object listener);

    void unregisterListener(Object listener);

    void postStartEvent(String comment);

    void postStopEvent(String comment);

    boolean isTablet() throws CloudTestLabException;

    /**
     * Supplies images to the session and is told when the screen opens or closes.
     */
    interface ScreenListener {
        void onOpened();

        void onClosed();

        BufferedImage getScreenImage();

        BufferedImage getPreviewImage();
    }

    interface ResultCallback {
        void onSuccess() ;
        void onError(Exception e);
    }

    /**
     * The session becomes the event source; EventObject rejects a null source with
     * IllegalArgumentException.
     */
    class SessionEvent extends EventObject {
        /**
         * Package-private, so only code in this package creates session events.
         */
        SessionEvent(DeviceSession session) {
            super(session);
        }
    }

    class StateEvent extends SessionEvent {
        StateEvent(DeviceSession session) {
            super(session);
        }
    }

    class LabelledEvent extends SessionEvent {
        private final String label;

        /**
         * The label is fixed when the event is created.
         */
        LabelledEvent(DeviceSession session, String label) {
            super(session);
            this.label = label;
        }
    }

    class NamedEvent extends SessionEvent {
        private final String name;

        /**
         * The name is fixed when the event is created.
         */
        NamedEvent(DeviceSession session, String name) {
            super(session);
            this.name = name;
        }
    }
}
