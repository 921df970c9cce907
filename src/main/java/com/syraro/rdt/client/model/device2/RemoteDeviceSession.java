/*
 * Drives one rented remote device over two multiplexed Thrift connections, both opened to the same
 * address list and port: one carries control calls and device callbacks, the other carries screen
 * shots. onActivate opens both connections and wires the close and error callbacks. setUp then
 * logs in on both services and copies the device's capabilities into the model, and onDeactivate
 * stops the helpers and closes the connections. Each later operation is a small anonymous call
 * object that holds its Thrift client's monitor while it runs, so calls on one client never
 * interleave, though a control call and a screen shot call can overlap.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.device3.AudioStreamer;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.ServiceHandler;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceState;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceScreenShotServiceInboundProtocol;

/**
 * The two connection fields are null before onActivate and again after a successful onDeactivate;
 * ConnectedCall checks them, and the call wrappers lock on the two service fields.
 */
public final class RemoteDeviceSession extends AbstractDevice {
    /**
     * Only stores its arguments; no connection is opened until onActivate runs.
     */
    public RemoteDeviceSession(final String clientName, final RentedDevice rentedDevice, final SkinPack skinPack) {
        this.clientName = clientName;
        this.rentedDevice = rentedDevice;
        this.skinPack = skinPack;
    }
    
    @Override
    protected void onActivate() {
        final DeviceStatusManager statusManager = getModel().statusManager;
        // Seeds the countdown from the remaining time recorded in the RentedDevice snapshot given
        // to the constructor.
        statusManager.remainingMillis.set(rentedDevice.remainingMillis);
        
        try {
            // Both connections get the same address array (global IP first, then local) and the
            // same port; they differ only in the service id chosen below.
            controlClient = ServiceConnector.openMultiplexerClient(getIpAddresses(), getPort2());
            screenShotClient = ServiceConnector.openMultiplexerClient(getIpAddresses(), getPort2());
        } catch (final IOException ex) {
            // If the first open succeeds and the second fails, controlClient stays assigned, so
            // onDeactivate still closes it.
            throw new ModelException(ex);
        }

        // Each client speaks through the protocol bound to its own service id on its multiplexed
        // connection.
        controlService = new tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol.Client(
            controlClient.getProtocol(tv.solnetor.cloudtestlab.thrift.ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue()));
        screenShotService = new tv.solnetor.cloudtestlab.thrift.TDeviceScreenShotServiceInboundProtocol.Client(
            screenShotClient.getProtocol(tv.solnetor.cloudtestlab.thrift.ServiceId.DEVICE_SCREEN_SHOT_SERVICE_ID.getValue()));
        
        // Only the control connection is watched. When it closes, the model is disposed; a closed
        // screen shot connection raises nothing here.
        controlClient.getEventBus().register(closedSubscriber = new Object() {
            @Subscribe
            public void onClosed(final OnClosedEvent event) {
                getModel().disposeAsync();
            }
        });
        // Registers a processor for device-to-client calls on the control connection, so the
        // device pushes state changes and errors back over the same link that carries control
        // calls.
        controlClient.addProcessor(tv.solnetor.cloudtestlab.thrift.ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue(), new TDeviceControlServiceOutboundProtocol.Processor(
            new TDeviceControlServiceOutboundProtocol.Iface() {
                @Override
                public void onDeviceStateChanged(final DeviceState deviceState) throws TException {
                    // Forwards each state the device pushes to the inherited applyDeviceState.
                    applyDeviceState(deviceState);
                }

                @Override
                public void onDeviceError() throws TException {
                    // The Thrift callback only queues the work on the executor and returns, so it
                    // never waits for the synchronous disposal.
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            getModel().disposeSync();
                            // Disposal always happens first. The fail callback receives
                            // DeviceException2 only when the status manager does not report a
                            // reboot in progress, since an error during a reboot is expected.
                            if (getModel().statusManager.isRebooting.get()) {
                                return;
                            }
                            getFailCallback().onFail(new DeviceException2());
                        }
                    });
                }
            }));
    }

    @Override
    protected void onDeactivate() {
        try {
            // Each teardown step has its own try block, so an exception from one helper does not
            // skip the remaining steps; the exceptions are swallowed so that deactivation always
            // runs to the end.
            final ActiveAppSession adbdProxy = getModel().statusManager.adbdProxySource.get();
            if ((adbdProxy != null) && adbdProxy.isStarted()) {
                adbdProxy.stop();
            }
        } catch (final CloudTestLabException x) {
        }
        
        try {
            final AudioStreamer soundClient = getModel().statusManager.soundClientSource.get();
            if ((soundClient != null) && soundClient.isStarted()) {
                soundClient.stop();
            }
        } catch (final CloudTestLabException x) {
        }
        
        try {
            // Nulling the field after closing lets onDeactivate run again without a second close,
            // and makes ConnectedCall.prepare fail from then on. If close throws, the field keeps
            // its value.
            if (screenShotClient != null) {
                screenShotClient.close();
                screenShotClient = null;
            }
        } catch (final IOException x) {
        }
        
        try {
            if (controlClient != null) {
                // Unregistered first: closing from here is already part of a disposal, which a
                // second one on another thread would race.
                controlClient.getEventBus().unregister(closedSubscriber);
                controlClient.close();
                controlClient = null;
            }
        } catch (final IOException x) {
        }
    }
    
    /**
     * These getters read the RentedDevice snapshot on each call, so they always return the values
     * given at construction.
     */
    final String getDeviceId2() {
        return rentedDevice.getDeviceInfo().getDeviceId();
    }
    
    final String getLoginToken() {
        return rentedDevice.getLaunchedLoginToken();
    }
    
    final int getPort2() {
        return rentedDevice.getDeviceInfo().getPort();
    }

    final String[] getIpAddresses() {
        final DeviceInfo deviceInfo = rentedDevice.getDeviceInfo();
        // The order is global IP first, then local IP; every connection this class opens receives
        // the array in this order.
        return new String[] { deviceInfo.getGlobalIp(), deviceInfo.getLocalIp()};
    }
    
    // Fails unless both multiplexer connections have been opened.
    abstract class ConnectedCall extends ServiceHandler {
        @Override
        protected void prepare() {
            // Both clients must be set, because setUp uses both services.
            if ((controlClient != null) && (screenShotClient != null)) {
                return;
            }
            throw new ModelException();
        }
        
        @Override
        protected abstract void call() throws ServiceException, TException;
    }
    
    @Override
    void setUp() {
        // ConnectedCall goes through the ServiceHandler run path, so setUp fails with
        // ModelException unless onActivate has opened both connections.
        new ConnectedCall() {
            @Override
            protected void call() throws ServiceException, TException {
                // The last connect argument is true for the control service and false for the
                // screen shot service below; both log in with the same client name, token and
                // device id.
                controlService.connect(clientName, getLoginToken(), getDeviceId2(), true);

                final Locale locale = Locale.getDefault();
                // Sends the JVM default locale's language, country and variant, for example "en",
                // "US" and "".
                controlService.setLocaleInfo(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
                // Event watching is started here, after connect and the locale, and before the
                // screen shot service connects.
                controlService.startWatchingEvents();

                screenShotService.connect(clientName, getLoginToken(), getDeviceId2(), false);
                
                // A TException from any of these capability queries is wrapped as ModelException
                // at this point, so setUp stops part-way and leaves the remaining properties
                // unset.
                try {
                    final DeviceProperties properties = getModel().properties;
                    properties.deviceInfoSource.set(rentedDevice.getDeviceInfo());
                    properties.displayInfoSource.set(controlService.getDisplayInfo());
                    properties.defaultWindowSizeRatioSource.set(controlService.getDefaultWindowSizeRatio());
                    // The service reports lack of support, so the property stores the negation; a
                    // false reply means dummy GPS is supported.
                    properties.isDummyGpsSupportedSource.set(!controlService.isUnsupportedDummyGpsLocationFunction());
                    properties.skinPackSource.set(skinPack);
                    // The property is negated here for the same reason: the service reports that
                    // web page capture is not supported.
                    properties.isCaptureWebPageSupportedSource.set(!controlService.isNotSupportedToCaptureWebPagesByAndroidDriver());
                    properties.isResetSupportedSource.set(controlService.isDeviceResettableByUser());
                    properties.isRebootSupportedSource.set(controlService.isDeviceRebootableByUser());
                    properties.canStartAccessibilitySettingsSource.set(controlService.canStartAccessibilitySettingsActibity());
                    properties.canStartDateTimeSettingsSource.set(controlService.canStartDateTimeSettingsActibity());
                    properties.isSoundSupportedSource.set(controlService.isSoundSupported(getDeviceId2()));
                    
                    final DeviceStatusManager statusManager = getModel().statusManager;
                    statusManager.isWifiEnabledSource.set(controlService.isWifiEnabled());
                    
                    // Device locales are read only when the model's isApple is false.
                    if (!getModel().isApple.get()) {
                        // addAll appends to whatever the list already holds; it is not cleared
                        // first.
                        properties.availableLocalesSource.addAll(LocaleUtils.toLocaleList(controlService.getAvailableDeviceLocales()));
                        statusManager.localeSource.set(LocaleUtils.toLocale(controlService.getDeviceLocale()));
                    }
                } catch (final TException ex) {
                    throw new ModelException(ex);
                }
                
                // Reads the device info published through the model's properties, which was set
                // from rentedDevice earlier in this call.
                final DeviceInfo deviceInfo = getModel().properties.deviceInfo.get();
                // The helpers are only built here and not started; onDeactivate stops each one
                // only if it reports itself started.
                getModel().statusManager.adbdProxySource.set(new ActiveAppSession(getIpAddresses(), getPort2(), getLoginToken(), getDeviceId2(),
                        deviceInfo.getSubDomainName(), deviceInfo.getModelName()));
                getModel().statusManager.soundClientSource.set(new AudioStreamer(getIpAddresses(), getPort2(), getLoginToken(), getDeviceId2()));
            }
        }.run();
    }
    
    /**
     * Serializes control calls by locking controlService, so an upload loop runs without other
     * control calls interleaving on the shared client. If controlService is still null, the
     * synchronized statement throws NullPointerException.
     */
    abstract class ControlCall {
        void execute2() {
            try {
                synchronized (controlService) {
                    call();
                }
            } catch (final ServiceException ex) {
                // ServiceException goes to the shared handler, and any other TException is
                // rethrown unchecked as ModelException. Exceptions of other types thrown by call
                // pass through unchanged.
                ServiceHandler.handleServiceException(ex);
            } catch (final TException ex) {
                throw new ModelException(ex);
            }
        }
        
        abstract void call() throws ServiceException, TException;
    }
    
    /**
     * Same locking and error mapping as ControlCall, but it returns the call's result. If the
     * ServiceException handler returns normally, the result is null.
     */
    abstract class ControlQuery<T> {
        T execute3() {
            try {
                synchronized (controlService) {
                    return call();
                }
            } catch (final ServiceException ex) {
                ServiceHandler.handleServiceException(ex);
                return null;
            } catch (final TException ex) {
                throw new ModelException(ex);
            }
        }
        
        abstract T call() throws ServiceException, TException;
    }
    
    @Override
    void setLocale(final Locale locale) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // The Java locale is converted to the Thrift LocaleInfo by LocaleUtils before
                // sending.
                controlService.setDeviceLocale(LocaleUtils.toLocaleInfo(locale));
            }
        }.execute2();
    }

    @Override
    void setEnabled(final boolean enabled) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Toggles whether the client PC's IME is used for input on the device.
                controlService.setClientPcImeEnabled(enabled);
            }
        }.execute2();
    }
    
    /**
     * Uploads the bytes as an app package in chunks, then has the device install and launch it.
     */
    @Override
    void writeBytes(final byte[] bytes) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                String uploadingId = null;
                try {
                    uploadingId = controlService.prepareDataUploading();
                    // Chunks are at most uploadingDataUnitSize bytes. For example, with a unit of
                    // 4 and 10 bytes, chunks start at 0, 4 and 8 with sizes 4, 4 and 2. An empty
                    // array uploads nothing but still asks the device to install.
                    for (int i = 0; i < bytes.length; i += ClientSettings.uploadingDataUnitSize) {
                        final int size = Math.min(ClientSettings.uploadingDataUnitSize, bytes.length - i);
                        // ByteBuffer.wrap with an offset and length views the caller's array
                        // without copying, so the array must not change during the upload.
                        controlService.uploadAndAppendData(uploadingId, ByteBuffer.wrap(bytes, i, size));
                    }
                    // A false reply from the device is turned into DeviceException.
                    if (!controlService.installAndLaunchByData(uploadingId)) {
                        throw new DeviceException();
                    }
                } finally {
                    if (uploadingId != null) {
                        // Removes the uploaded data on every exit, success or failure, once an
                        // upload id has been obtained.
                        controlService.removeData(uploadingId);
                    }
                }
            }
        }.execute2();
    }

    /**
     * Same chunked install-and-launch as writeBytes, but it reads the content from a file as it
     * goes.
     */
    @Override
    void pushFile(final File file) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                DataInputStream in = null;
                String uploadingId = null;
                try {
                    in = new DataInputStream(new FileInputStream(file));
                    uploadingId = controlService.prepareDataUploading();
                    // file.length() is read again on each iteration; readFully either fills the
                    // whole block or throws EOFException.
                    for (int offset = 0; offset < file.length(); offset += ClientSettings.uploadingDataUnitSize) {
                        final int size = Math.min(ClientSettings.uploadingDataUnitSize, (int)file.length() - offset);
                        final byte[] block = new byte[size];
                        in.readFully(block);
                        controlService.uploadAndAppendData(uploadingId, ByteBuffer.wrap(block));
                    }
                    if (!controlService.installAndLaunchByData(uploadingId)) {
                        throw new DeviceException();
                    }
                } catch (final IOException ex) {
                    // Any IOException, including a failed open or a short read, becomes
                    // ServiceException with ErrorCode.FAILED, which execute2 then passes to the
                    // shared handler.
                    throw new ServiceException(ErrorCode.FAILED);
                } finally {
                    // The nested finally closes the stream even if removeData throws; closeQuietly
                    // accepts the null stream left when the open fails.
                    try {
                        if (uploadingId != null) {
                            controlService.removeData(uploadingId);
                        }
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                }
            }
        }.execute2();
    }

    @Override
    void sendKeyEvent(final KeyEventType keyEventType, final KeyCode keyCode, final int repeatCount) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Arguments are passed through unchanged, including repeatCount.
                controlService.sendKeyEvent(keyEventType, keyCode, repeatCount);
            }
        }.execute2();
    }

    @Override
    void sendPointerEvent(final PointerEventType pointerEventType, final int x, final int y) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                controlService.sendPointerEvent(pointerEventType, x, y);
            }
        }.execute2();
    }

    @Override
    void sendMultiPointerEvent(final PointerEventType pointerEventType, final int x1, final int y1, final int x2, final int y2) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Sends a two-point multitouch event with both coordinate pairs.
                controlService.sendMultitouchEvent(pointerEventType, x1, y1, x2, y2);
            }
        }.execute2();
    }
    
    @Override
    void typeText(final String text) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Sends the whole string as one string event.
                controlService.sendStringEvent(text);
            }
        }.execute2();
    }

    @Override
    void setUrl(final String url) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // The URL is sent as direct input text.
                controlService.sendDirectInput(url);
            }
        }.execute2();
    }

    @Override
    void reset() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Asks the device to go back to the previous activity.
                controlService.backToPreviousActivity();
            }
        }.execute2();
    }

    @Override
    void setName(final String text) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Asks the device to open text as a URL; a false reply becomes DeviceException.
                if (!controlService.openUrl(text)) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }
    
    @Override
    void setPosition(final double latitude, final double longitude) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Sets a dummy GPS location on the device; a false reply becomes DeviceException.
                if (!controlService.setDummyGPSLocation(latitude, longitude)) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }

    @Override
    void pause() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Deletes the normally installed packages on the device; a false reply becomes
                // DeviceException.
                if (!controlService.deleteNormalInstalledPackages()) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }
    
    @Override
    void resume() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Deletes application data on the device; a false reply becomes DeviceException.
                if (!controlService.deleteApplicationData()) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }
    
    @Override
    void start() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Resets the device; a false reply becomes DeviceException.
                if (!controlService.resetDevice()) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }
    
    @Override
    void stop() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Reboots the device; a false reply becomes DeviceException.
                if (!controlService.rebootDevice()) {
                    throw new DeviceException();
                }
            }
        }.execute2();
    }
    
    @Override
    void release() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Asks the device to rotate.
                controlService.rotate();
            }
        }.execute2();
    }
    
    @Override
    void setLabel(final String text) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Sends the text to the device clipboard.
                controlService.sendClipboardText(text);
            }
        }.execute2();
    }

    @Override
    void setVisible(final boolean visible) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // visible is passed as the Wi-Fi enabled flag.
                controlService.setWifiEnabled(visible);
            }
        }.execute2();
    }
    
    @Override
    void setRecording(final boolean recording) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // recording is passed as the web driver enabled flag.
                controlService.setWebDriverEnabled(recording);
            }
        }.execute2();
    }

    @Override
    void clear() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Opens the date and time settings screen on the device.
                controlService.startDateTimeSettingsActivity();
            }
        }.execute2();
    }
    
    @Override
    void flush() {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Opens the accessibility settings screen on the device.
                controlService.startAccessibilitySettingsActivity();
            }
        }.execute2();
    }
    
    @Override
    boolean isBusy() {
        // Returns the device's current Wi-Fi enabled state, queried under the control lock.
        return new ControlQuery<Boolean>() {
            Boolean isWifiEnabled() throws ServiceException, TException {
                return controlService.isWifiEnabled();
            }
            
            @Override
            Boolean call() throws ServiceException, TException {
                return isWifiEnabled();
            }
        }.execute3().booleanValue();
    }
    
    @Override
    CaptureWebPageByWebDriverResult captureWebPage(final String url) {
        // Returns the capture result from the device as is.
        return new ControlQuery<CaptureWebPageByWebDriverResult>() {
            CaptureWebPageByWebDriverResult captureWebPage() throws ServiceException, TException {
                return controlService.captureWebPageByWebDriver(url);
            }
            
            @Override
            CaptureWebPageByWebDriverResult call() throws ServiceException, TException {
                return captureWebPage();
            }
        }.execute3();
    }
    
    @Override
    void configure(
        final String deviceOrientationType,
        final String devicePowerType,
        final String location,
        final String metroServiceCurrent,
        final String metroServiceManual,
        final String priority,
        final String result) {
        new ControlCall() {
            @Override
            void call() throws ServiceException, TException {
                // Forwards the seven strings unchanged and in the same order to the user action
                // log.
                controlService.logUserAction(
                    deviceOrientationType,
                    devicePowerType,
                    location,
                    metroServiceCurrent,
                    metroServiceManual,
                    priority,
                    result);
            }
        }.execute2();
    }
    
    /**
     * Locks screenShotService rather than controlService, so screen shot calls never wait behind
     * control calls.
     */
    abstract class ScreenShotCall {
        void execute4() {
            try {
                synchronized (screenShotService) {
                    call();
                }
            } catch (final ServiceException ex) {
                ServiceHandler.handleServiceException(ex);
            } catch (final TException ex) {
                throw new ModelException(ex);
            }
        }
        
        abstract void call() throws ServiceException, TException;
    }
    
    @Override
    void setSize(final int width, final int height) {
        new ScreenShotCall() {
            @Override
            void call() throws ServiceException, TException {
                // Sets the size of screen shots taken from now on.
                screenShotService.setScreenShotSize(width, height);
            }
        }.execute4();
    }
    
    /**
     * Same locking and error mapping as ScreenShotCall, but it returns the call's result, which is
     * null if the ServiceException handler returns normally.
     */
    abstract class ScreenShotQuery<T> {
        T execute5() {
            try {
                synchronized (screenShotService) {
                    return call();
                }
            } catch (final ServiceException ex) {
                ServiceHandler.handleServiceException(ex);
                return null;
            } catch (final TException ex) {
                throw new ModelException(ex);
            }
        }
        
        abstract T call() throws ServiceException, TException;
    }

    @Override
    List<ScreenShotDiff> getScreenShotDiffs(final int targetVersion) {
        return new ScreenShotQuery<List<ScreenShotDiff>>() {
            List<ScreenShotDiff> takeScreenShot() throws ServiceException, TException {
                // Passes targetVersion through to the service and returns the diff list it answers
                // with.
                return screenShotService.takeScreenShot(targetVersion);
            }
            
            @Override
            List<ScreenShotDiff> call() throws ServiceException, TException {
                return takeScreenShot();
            }
        }.execute5();
    }

    /**
     * These three fields are fixed at construction and read by setUp and the connection getters.
     */
    final String clientName;
    final RentedDevice rentedDevice;
    final SkinPack skinPack;
    
    /**
     * Non-null from onActivate until onDeactivate closes the connection without error.
     */
    private MultiplexerClient controlClient;
    /**
     * Keeps the same subscriber instance so onDeactivate can unregister exactly what onActivate
     * registered.
     */
    private Object closedSubscriber;
    /**
     * Used both for control calls and as the monitor that serializes them.
     */
    TDeviceControlServiceInboundProtocol.Client controlService;
    private MultiplexerClient screenShotClient;
    /**
     * Used both for screen shot calls and as the monitor that serializes them.
     */
    TDeviceScreenShotServiceInboundProtocol.Client screenShotService;
}
