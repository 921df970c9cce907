/*
 * Drives one remote device over Thrift, either as a rented device or as a shared one. The
 * constructor that ran decides the mode, and the code tests the mode by checking whether
 * rentalState holds a value. doStart opens a control multiplexer and a separate screen-shot
 * multiplexer and connects both clients with the login token. It then builds the streaming
 * controller, the optional recording controller and the sound controller; doStop tears them down
 * step by step. Each public device operation wraps one remote call in a small task object from
 * this package that reads deviceControlClient or screenShotClient straight off this session, so
 * doStart must set those fields before any operation runs. State changes from the device arrive
 * through a callback processor on the control connection.
 */
package com.syraro.rdt.client.model.device;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.model.streaming.RecordingController;
import com.syraro.rdt.client.model.streaming.ShellController;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DeviceState;
import tv.solnetor.cloudtestlab.thrift.DeviceSummary;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.ServicePort;
import tv.solnetor.cloudtestlab.thrift.SharedDevice;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceScreenShotServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceInboundProtocol;

public final class DeviceSession2 extends AbstractDeviceSession {
    /**
     * Holds the rented device in rental mode. The mode-dependent helpers below branch on whether
     * this value is null, so a shared session must leave it null.
     */
    private final WriteableProperty<RentedDevice> rentalState = new DefaultWriteableProperty<>(this, "rental", null);
    /**
     * Holds the shared device when the shared-device constructor ran. It is read only in the else
     * branches, reached when rentalState is null.
     */
    private final WriteableProperty<SharedDevice> sharingState = new DefaultWriteableProperty<>(this, "sharing", null);

    private final SkinPack skinPack;
    private MultiplexerClient multiplexer;
    /**
     * Package-private so the task classes can reach it as session.deviceControlClient. It stays
     * null until doStart creates it on the control multiplexer.
     */
    TDeviceControlServiceInboundProtocol.Client deviceControlClient;
    private MultiplexerClient screenShotMultiplexer;
    /**
     * Reached the same way as deviceControlClient but lives on the second multiplexer. Only
     * SetScreenShotSizeCall and TakeScreenShotCall use it.
     */
    TDeviceScreenShotServiceInboundProtocol.Client screenShotClient;
    private ActiveAppSession streamingSession;
    private RecordingController eventRecorder;
    /**
     * Returned by getShellController. doStart creates it against the server host and the sound
     * server port.
     */
    private ShellController soundClient;

    /**
     * Set only by the rental constructor, so it is null for shared sessions; doStop checks for
     * that.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Set only by the rental constructor, like accountRentalState. A shared session leaves both
     * null.
     */
    private TRentalServiceInboundProtocol.Iface rentalService;
    private ResultCallback deviceEventListener;
    private ReadableProperty<AccountRentalStatus> accountRentalState;

    public DeviceSession2(SessionProvider sessionProvider, TRentalServiceInboundProtocol.Iface rentalService, RentedDevice rentedDevice, SkinPack skinPack, ReadableProperty<AccountRentalStatus> accountRentalState) {
        super(sessionProvider, rentedDevice.getDeviceInfo().getDeviceId());
        this.rentalService = rentalService;
        this.rentalState.setValue(rentedDevice);
        this.skinPack = skinPack;
        this.accountRentalState = accountRentalState;
        // The single-thread scheduler counts the rented device's remaining time down once per
        // second, starting immediately, until doStop shuts it down.
        scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Remaining Time Updater"));
        scheduler.scheduleAtFixedRate(
            new Runnable() {
                @Override
                public void run() {
                    // Changes the RentedDevice object passed in and floors the value at zero. For
                    // example, 2500 becomes 1500, then 500, then 0, and stays 0 on every later
                    // tick.
                    rentedDevice.setRemainingMillis(Math.max(0, rentedDevice.getRemainingMillis() - 1000));
                }
            }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Shared-mode constructor. It sets no scheduler, rental service or account rental status, so
     * those fields stay null.
     */
    public DeviceSession2(SessionProvider sessionProvider, SharedDevice sharedDevice, SkinPack skinPack) {
        super(sessionProvider, sharedDevice.getDeviceId());
        this.sharingState.setValue(sharedDevice);
        this.skinPack = skinPack;
    }

    public WriteableProperty<RentedDevice> getRentalState() {
        return rentalState;
    }

    public WriteableProperty<SharedDevice> getSharingState() {
        return sharingState;
    }

    /**
     * Rental mode uses the launched login token. Otherwise it uses the shared device's login
     * token, which requires sharingState to hold a value.
     */
    private String getLoginToken2() {
        if (rentalState.getValue() != null) {
            return rentalState.getValue().getLaunchedLoginToken();
        } else {
            return sharingState.getValue().getLoginToken();
        }
    }

    @Override
    public DeviceInfo getDeviceInfo2() {
        if (rentalState.getValue() != null) {
            return rentalState.getValue().getDeviceInfo();
        } else {
            return null;
        }
    }

    @Override
    public DeviceSummary getDeviceSummary() {
        if (rentalState.getValue() != null) {
            return null;
        } else {
            return sharingState.getValue().getSummary();
        }
    }

    @Override
    public ActiveAppSession getActiveAppSession() {
        return streamingSession;
    }

    @Override
    public RecordingController getRecordingController() {
        return eventRecorder;
    }

    @Override
    public ShellController getShellController() {
        return soundClient;
    }

    /**
     * Rental mode uses the device's own addresses, global first and then local. Shared mode uses
     * the configured server host.
     */
    private String[] getDeviceAddresses() {
        if (rentalState.getValue() != null) {
            DeviceInfo deviceInfo = rentalState.getValue().getDeviceInfo();
            return new String[] { deviceInfo.getGlobalIp(), deviceInfo.getLocalIp() };
        } else {
            return new String[] { ServerConnectionSettings.getServerHost() };
        }
    }

    /**
     * Paired with getDeviceAddresses: it gives the device's port in rental mode and the configured
     * server port otherwise.
     */
    private int getDevicePort() {
        if (rentalState.getValue() != null) {
            return rentalState.getValue().getDeviceInfo().getPort();
        } else {
            return ServerConnectionSettings.getServerPort();
        }
    }

    @Override
    void doStart() throws Exception {
        // The control multiplexer is opened first because everything after it goes through
        // deviceControlClient, including the getModelName call further down.
        multiplexer = ServiceConnector.openMultiplexerClient(getDeviceAddresses(), getDevicePort());
        deviceControlClient = new TDeviceControlServiceInboundProtocol.Client(multiplexer.getProtocol(ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue()));
        // The processor for calls coming back from the device is registered on the same service id
        // before connect, so callbacks that arrive once the connection is up already have a
        // handler.
        multiplexer.addProcessor(ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue(), new TDeviceControlServiceOutboundProtocol.Processor<TDeviceControlServiceOutboundProtocol.Iface>(new TDeviceControlServiceOutboundProtocol.Iface() {
            @Override
            public void onDeviceStateChanged(DeviceState deviceState) throws TException {
                // Each field is applied only if the incoming DeviceState has it set, so a partial
                // update leaves the other stored values as they were.
                if (deviceState.isSetDisplayRotation()) {
                    getDeviceState().setRealRotation(deviceState.getDisplayRotation());
                }
                if (deviceState.isSetClipboardText()) {
                    getDeviceState().setClipboardText(deviceState.getClipboardText());
                }
                if (deviceState.isSetDeviceMessage()) {
                    DeviceMessage message = deviceState.getDeviceMessage();
                    getDeviceState().updateDeviceMessage(message);
                }
                // Only a true secured-screen flag is passed on. A false value leaves the stored
                // flag as it was.
                if (deviceState.isSecuredScreen()) {
                    getDeviceState().setSecuredScreen(deviceState.isSecuredScreen());
                }
            }

            @Override
            public void onDeviceError() throws TException {
                // Forwards to the callback given through setResultCallback, which must have been called
                // before this fires.
                deviceEventListener.onError(new CloudTestLabException("Device error"));
            }
        }));
        // Connect must come before the locale and event-watch calls, which travel over this same
        // client.
        deviceControlClient.connect("", getLoginToken2(), getName(), true);
        Locale locale = Locale.getDefault();
        // The device receives the client JVM's default locale, split into language, country and
        // variant.
        deviceControlClient.setLocaleInfo(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
        deviceControlClient.startWatchingEvents();
        // Registering on the multiplexer's event bus lets the @Subscribe method onDeviceClosed
        // receive its OnClosedEvent.
        multiplexer.getEventBus().register(this);

        // Screen-shot traffic gets its own multiplexer and connection instead of sharing the
        // control connection.
        screenShotMultiplexer = ServiceConnector.openMultiplexerClient(getDeviceAddresses(), getDevicePort());
        screenShotClient = new TDeviceScreenShotServiceInboundProtocol.Client(screenShotMultiplexer.getProtocol(ServiceId.DEVICE_SCREEN_SHOT_SERVICE_ID.getValue()));
        screenShotClient.connect("", getLoginToken2(), getName(), false);

        // Takes the device info's subdomain in rental mode and the summary's subdomain in shared
        // mode. It stays null if neither object is available.
        String endPointName = null;
        if (getDeviceInfo2() != null) {
            endPointName = getDeviceInfo2().getSubDomainName();
        }
        if (getDeviceSummary() != null) {
            endPointName = getDeviceSummary().getSubDomainName();
        }
        // getModelName makes a remote call over deviceControlClient, which is why this line comes
        // after the control connection is set up.
        streamingSession = new ActiveAppSession(getDeviceAddresses(), getDevicePort(), getLoginToken2(), getName(), endPointName, getModelName());

        // The recorder exists only when useUsbmuxd is set. doStop tests the same flag before
        // stopping it, so the flag must keep its value between start and stop.
        if (ClientSettings.useUsbmuxd) {
            eventRecorder = new RecordingController(getDeviceAddresses(), getLoginToken2());
        }
        soundClient = new ShellController(ServerConnectionSettings.getServerHost(), ServicePort.SOUND_SERVER_PORT.getValue(), getName());
    }

    @Subscribe
    public void onDeviceClosed(OnClosedEvent event) {
        try {
            dispose();
        } catch (CloudTestLabException ignored) {}
    }

    @Override
    void doStop() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        try {
            rentalService.releaseFromLaunching(getName());
        } catch (Exception ignored) {}
        try {
            multiplexer.close();
        } catch (IOException ignored) {}
        try {
            screenShotMultiplexer.close();
        } catch (IOException ignored) {}
        try {
            streamingSession.stop();
        } catch (CloudTestLabException ignored) {}
        if (ClientSettings.useUsbmuxd) {
            eventRecorder.stopAsync();
        }
        try {
            soundClient.stop();
        } catch (CloudTestLabException ignored) {}
    }

    @Override
    public DisplayInfo getDisplayInfo() throws CloudTestLabException {
        return new GetDisplayInfoCall(this, deviceControlClient).call();
    }

    @Override
    public String getModelName() throws CloudTestLabException {
        return new GetModelNameCall(this, deviceControlClient).call();
    }

    @Override
    public String getBoardName() throws CloudTestLabException {
        return new GetBoardNameCall(this, deviceControlClient).call();
    }

    @Override
    public String getAndroidVersion() throws CloudTestLabException {
        return new GetAndroidVersionCall(this, deviceControlClient).call();
    }

    @Override
    public String getBuildId() throws CloudTestLabException {
        return new GetBuildIdCall(this, deviceControlClient).call();
    }

    @Override
    public String getImei() throws CloudTestLabException {
        return new GetImeiCall(this, deviceControlClient).call();
    }

    @Override
    public int getDefaultWindowSizeRatio() throws CloudTestLabException {
        return new GetDefaultWindowSizeRatioCall(this, deviceControlClient).call();
    }

    @Override
    public void sendPointerEvent(PointerEventType type, int x, int y) throws CloudTestLabException {
        new SendPointerEventCall(this, deviceControlClient, type, x, y).run2();
    }

    @Override
    public void sendKeyEvent(KeyEventType type, KeyCode keyCode, int metaState) throws CloudTestLabException {
        new SendKeyEventCall(this, deviceControlClient, type, keyCode, metaState).run2();
    }

    @Override
    public void sendStringEvent(String value) throws CloudTestLabException {
        new SendStringEventCall(this, deviceControlClient, value).run2();
    }

    @Override
    public void sendMultitouchEvent(PointerEventType type, int x1, int y1, int x2, int y2) throws CloudTestLabException {
        new SendMultitouchEventCall(this, deviceControlClient, type, x1, y1, x2, y2).run2();
    }

    @Override
    public void rotate() throws CloudTestLabException {
        new RotateCall(this, deviceControlClient).run2();
    }

    @Override
    public void backToPreviousActivity() throws CloudTestLabException {
        new BackToPreviousActivityCall(this, deviceControlClient).run2();
    }

    @Override
    public void setScreenSize(int width, int height, int maxWidth, int maxHeight) throws CloudTestLabException {
        new SetScreenShotSizeCall(this, screenShotClient, width, height).run2();
    }

    @Override
    public List<ScreenShotDiff> getScreenShotDiffs(int width) throws CloudTestLabException {
        return new TakeScreenShotCall(this, screenShotClient, width).call();
    }

    @Override
    public boolean installAndLaunch(byte[] apkData) throws CloudTestLabException {
        return new InstallAndLaunchCall(this, deviceControlClient, apkData).call();
    }

    @Override
    public void openUrl(String url) throws CloudTestLabException {
        new OpenUrlCall(this, deviceControlClient, url).run2();
    }

    @Override
    public boolean setDummyGpsLocation(double latitude, double longitude) throws CloudTestLabException {
        return new SetDummyGpsLocationCall(this, deviceControlClient, latitude, longitude).call();
    }

    @Override
    public boolean isUnsupportedDummyGpsLocation() throws CloudTestLabException {
        return new IsUnsupportedDummyGpsLocationCall(this, deviceControlClient).call();
    }

    @Override
    public List<Locale> getAvailableLocales() throws CloudTestLabException {
        return new GetAvailableLocalesCall(this, deviceControlClient).call();
    }

    @Override
    public void setDeviceLocale(Locale locale) throws CloudTestLabException {
        new SetDeviceLocaleCall(this, deviceControlClient, locale).run2();
    }

    @Override
    public Locale getDeviceLocale() throws CloudTestLabException {
        return new GetDeviceLocaleCall(this, deviceControlClient).call();
    }

    @Override
    public void setWebDriverEnabled(boolean webDriverEnabled) throws CloudTestLabException {
        new SetWebDriverEnabledCall(this, deviceControlClient, webDriverEnabled).run2();
    }

    @Override
    public String openUrlWithWebInspector(String url) throws CloudTestLabException {
        return new OpenUrlWithWebInspectorCall(this, deviceControlClient, url).call();
    }

    @Override
    public void deleteNormalInstalledPackages() throws CloudTestLabException {
        new DeleteNormalInstalledPackagesCall(this, deviceControlClient).run2();
    }

    @Override
    public void deleteApplicationData() throws CloudTestLabException {
        new DeleteApplicationDataCall(this, deviceControlClient).run2();
    }

    @Override
    public SkinPack getSkinPack() {
        return skinPack;
    }

    /**
     * This callback receives onError from the control connection's onDeviceError callback.
     */
    @Override
    public final void setResultCallback(ResultCallback listener) {
        deviceEventListener = listener;
    }

    @Override
    public void setWifiEnabled(boolean enabled) throws CloudTestLabException {
        new SetWifiEnabledCall(this, deviceControlClient, enabled).run2();
    }

    @Override
    public boolean isWifiEnabled() throws CloudTestLabException {
        return new IsWifiEnabledCall(this, deviceControlClient).call();
    }

    @Override
    public void setClientPcImeEnabled(boolean enabled) throws CloudTestLabException {
        new SetClientPcImeEnabledCall(this, deviceControlClient, enabled).run2();
    }

    @Override
    public boolean isClientPcImeEnabled() throws CloudTestLabException {
        return new IsClientPcImeEnabledCall(this, deviceControlClient).call();
    }

    @Override
    public void sendDirectInput(String text) throws CloudTestLabException {
        new SendDirectInputCall(this, deviceControlClient, text).run2();
    }

    @Override
    void doSetText(String text) throws CloudTestLabException {
        new SendClipboardTextCall(this, deviceControlClient, text).run2();
    }

    @Override
    public boolean isWebPageCaptureUnsupported() throws CloudTestLabException {
        return new IsWebPageCaptureUnsupportedCall(this, deviceControlClient).call();
    }

    @Override
    public CaptureWebPageByWebDriverResult captureWebPageByWebDriver(String url) throws CloudTestLabException {
        return new CaptureWebPageByWebDriverCall(this, deviceControlClient, url).call();
    }

    @Override
    public UserPreferences getDeviceLog() {
        String userName;
        if (rentalState.getValue() != null) {
            userName = rentalState.getValue().getUserName();
        } else {
            userName = sharingState.getValue().getUserName();
        }
        return UserPreferences.getInstance(userName);
    }

    @Override
    public boolean isDeviceResettableByUser() throws CloudTestLabException {
        return new IsDeviceResettableByUserCall(this, deviceControlClient).call();
    }

    @Override
    public void resetDevice() throws CloudTestLabException {
        new ResetDeviceCall(this, deviceControlClient).run2();
    }

    @Override
    public boolean isDeviceRebootableByUser() throws CloudTestLabException {
        return new IsDeviceRebootableByUserCall(this, deviceControlClient).call();
    }

    @Override
    public void rebootDevice() throws CloudTestLabException {
        new RebootDeviceCall(this, deviceControlClient).run2();
    }

    public long getRentalEndTimestamp() {
        // Returns 0 for a shared session, which has no rental end timestamp.
        if (rentalState.getValue() != null) {
            return rentalState.getValue().getEndTimestamp();
        } else {
            return 0;
        }
    }

    public AccountRentalStatus getAccountRentalStatus() {
        // accountRentalState is set only by the rental constructor.
        return accountRentalState.getValue();
    }

    @Override
    public boolean canStartAccessibilitySettings() throws CloudTestLabException {
        return new CanStartAccessibilitySettingsCall(this, deviceControlClient).call();
    }

    @Override
    public void startAccessibilitySettings() throws CloudTestLabException {
        new StartAccessibilitySettingsCall(this, deviceControlClient).run2();
    }

    @Override
    public boolean canStartDateTimeSettings() throws CloudTestLabException {
        return new CanStartDateTimeSettingsCall(this, deviceControlClient).call();
    }

    @Override
    public void startDateTimeSettings() throws CloudTestLabException {
        new StartDateTimeSettingsCall(this, deviceControlClient).run2();
    }
}
