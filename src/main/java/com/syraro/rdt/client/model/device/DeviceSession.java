/*
 * Declares one session controlling a real device: lifecycle calls, accessors for the session's
 * display, state, capture, recording and shell parts, and commands and queries sent to the device.
 * Device queries and commands such as getModelName, sendPointerEvent or rotate declare
 * CloudTestLabException, while the part accessors, listener registration and event posting do not.
 * Nested types give the callback shapes for screen work and async results, plus a small
 * EventObject hierarchy whose source is the session.
 */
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
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.model.streaming.RecordingController;
import com.syraro.rdt.client.model.streaming.ShellController;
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
     * Gives the provider whose getSessions list this session can belong to.
     */
    SessionProvider getSessionProvider();

    /**
     * start, stop and dispose can each fail with CloudTestLabException.
     */
    void start() throws CloudTestLabException;

    void stop() throws CloudTestLabException;

    void dispose() throws CloudTestLabException;

    /**
     * The device id the session was opened with.
     */
    String getName();

    DisplaySettings getDisplaySettings();

    DeviceStatusClient getDeviceState();

    ScreenCapture getScreenCapture();

    DeviceInfo getDeviceInfo2();

    DeviceSummary getDeviceSummary();

    ActiveAppSession getActiveAppSession();

    RecordingController getRecordingController();

    ShellController getShellController();

    boolean isReady();

    DisplayInfo getDisplayInfo() throws CloudTestLabException;

    String getModelName() throws CloudTestLabException;

    String getBoardName() throws CloudTestLabException;

    String getAndroidVersion() throws CloudTestLabException;

    String getBuildId() throws CloudTestLabException;

    String getImei() throws CloudTestLabException;

    int getDefaultWindowSizeRatio() throws CloudTestLabException;

    /**
     * Takes one pointer position; sendMultitouchEvent below takes two points for the same event
     * type.
     */
    void sendPointerEvent(PointerEventType pointerEventType, int x, int y) throws CloudTestLabException;

    void sendKeyEvent(KeyEventType keyEventType, KeyCode keyCode, int metaState) throws CloudTestLabException;

    void sendStringEvent(String text) throws CloudTestLabException;

    void sendMultitouchEvent(PointerEventType pointerEventType, int x1, int y1, int x2, int y2) throws CloudTestLabException;

    void rotate() throws CloudTestLabException;

    void backToPreviousActivity() throws CloudTestLabException;

    /**
     * The capture size, then the display size it is taken from.
     */
    void setScreenSize(int width, int height, int maxWidth, int maxHeight) throws CloudTestLabException;

    /**
     * The quality value is passed through as an int, and the result is a list of ScreenShotDiff
     * values.
     */
    List<ScreenShotDiff> getScreenShotDiffs(int quality) throws CloudTestLabException;

    /**
     * Takes the package as an in-memory byte array, and the boolean carries the outcome.
     */
    boolean installAndLaunch(byte[] apkData) throws CloudTestLabException;

    void openUrl(String url) throws CloudTestLabException;

    /**
     * Coordinates are doubles, and the boolean carries the outcome; isUnsupportedDummyGpsLocation
     * is the separate query for this feature.
     */
    boolean setDummyGpsLocation(double latitude, double longitude) throws CloudTestLabException;

    boolean isUnsupportedDummyGpsLocation() throws CloudTestLabException;

    List<Locale> getAvailableLocales() throws CloudTestLabException;

    // changing the current locale
    void setDeviceLocale(Locale locale) throws CloudTestLabException;

    Locale getDeviceLocale() throws CloudTestLabException;

    void setWebDriverEnabled(boolean enabled) throws CloudTestLabException;

    /**
     * Unlike openUrl, this returns a String.
     */
    String openUrlWithWebInspector(String url) throws CloudTestLabException;

    void deleteNormalInstalledPackages() throws CloudTestLabException;

    void deleteApplicationData() throws CloudTestLabException;

    SkinPack getSkinPack() throws CloudTestLabException;

    /**
     * The handler receives onComplete or onError, as declared in ResultCallback below.
     */
    void setResultCallback(ResultCallback handler);

    void setWifiEnabled(boolean enabled) throws CloudTestLabException;

    boolean isWifiEnabled() throws CloudTestLabException;

    void setClientPcImeEnabled(boolean enabled) throws CloudTestLabException;

    boolean isClientPcImeEnabled() throws CloudTestLabException;

    void sendDirectInput(String text) throws CloudTestLabException;

    boolean isWebPageCaptureUnsupported() throws CloudTestLabException;

    CaptureWebPageByWebDriverResult captureWebPageByWebDriver(String url) throws CloudTestLabException;

    /**
     * Paired with resetDevice; like the other can and is queries here, it returns a boolean and
     * may itself throw.
     */
    boolean isDeviceResettableByUser() throws CloudTestLabException;

    void resetDevice() throws CloudTestLabException;

    boolean isDeviceRebootableByUser() throws CloudTestLabException;

    void rebootDevice() throws CloudTestLabException;

    boolean canStartAccessibilitySettings() throws CloudTestLabException;

    void startAccessibilitySettings() throws CloudTestLabException;

    boolean canStartDateTimeSettings() throws CloudTestLabException;

    void startDateTimeSettings() throws CloudTestLabException;

    /**
     * Leaves a secured screen once the user has been told of it.
     */
    void closeSecuredScreen() throws CloudTestLabException;

    /**
     * The setter declares CloudTestLabException, but isClipboardEnabled does not.
     */
    void setClipboardEnabled(boolean value) throws CloudTestLabException;

    boolean isClipboardEnabled();

    /**
     * Unlike sendStringEvent, declares no CloudTestLabException.
     */
    void setText(String text);

    void setListener(ScreenListener screenListener);

    void startCaptureWebPages();

    void startSeleniumTest();

    BufferedImage getScreenshot();

    BufferedImage getPreview();

    /**
     * Declares plain Exception rather than CloudTestLabException, so callers must catch more
     * broadly.
     */
    void runScript(String adbPath, File scriptFile, File apkFile, File outputDir) throws Exception;

    SeleniumTestRunner getRunner();

    UserPreferences getDeviceLog();

    /**
     * The listener is typed as Object, so the signature accepts any object.
     */
    void registerListener(Object listener);

    void unregisterListener(Object listener);

    void postStartEvent(String comment);

    void postStopEvent(String comment);

    /**
     * Four callbacks: two signal the start of work and two return a BufferedImage.
     */
    interface ScreenListener {
        void onCaptureWebPages();

        void onSeleniumTest();

        BufferedImage captureDeviceImage();

        BufferedImage captureScreenImage();
    }

    /**
     * One method reports success and the other carries the failure as an Exception.
     */
    interface ResultCallback {
        void onComplete() ;
        void onError(Exception e);
    }

    /**
     * The session is the event source returned by getSource. Constructors here have no modifier,
     * so only code in this package can create these events.
     */
    class SessionEvent extends EventObject {
        SessionEvent(DeviceSession session) {
            super(session);
        }
    }

    /**
     * Adds no fields to SessionEvent.
     */
    class StateEvent extends SessionEvent {
        StateEvent(DeviceSession session) {
            super(session);
        }
    }

    class LabelledEvent extends SessionEvent {
        /**
         * Fixed at construction and never reassigned.
         */
        private final String label;

        LabelledEvent(DeviceSession session, String label) {
            super(session);
            this.label = label;
        }
    }

    class NamedEvent extends SessionEvent {
        /**
         * Fixed at construction and never reassigned.
         */
        private final String name;

        NamedEvent(DeviceSession session, String name) {
            super(session);
            this.name = name;
        }
    }
}
