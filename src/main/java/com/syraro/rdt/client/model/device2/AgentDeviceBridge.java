package com.syraro.rdt.client.model.device2;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.agent.ScreenShotDiffService;
import com.syraro.rdt.shared.config.RentalSettings;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.device.DeviceInfoResolver;
import com.syraro.rdt.shared.device.SkinPackIo;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.ServiceHandler;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

/**
 * A locally attached device, driven through its DeviceAgent instead of a device host. The agent's
 * state events are applied to the model like those a device host pushes.
 */
public final class AgentDeviceBridge extends AbstractDevice {
    private final DeviceAgent agent;
    private ScreenShotDiffService screenShotService;

    public AgentDeviceBridge(final DeviceAgent agent) {
        this.agent = agent;
    }

    @Subscribe
    public void onDeviceState(final DeviceAgent.DeviceStateEvent event) {
        applyDeviceState(event.getState());
    }

    @Override
    protected void onActivate() {
        screenShotService = agent.getScreenshotdProxy();
        agent.registerListener(this);
    }

    @Override
    protected void onDeactivate() {
        agent.unregisterListener(this);
        screenShotService.reset();
    }

    /**
     * Agent failures become ModelException, and a ServiceException goes through
     * handleServiceException, as for a device host.
     */
    abstract class AgentCall {
        void execute() {
            try {
                call();
            } catch (final ServiceException ex) {
                ServiceHandler.handleServiceException(ex);
            } catch (final TException | CloudTestLabException ex) {
                throw new ModelException(ex);
            }
        }

        abstract void call() throws TException, CloudTestLabException;
    }

    abstract class AgentQuery<T> {
        /**
         * Returns null when handleServiceException returns without throwing.
         */
        T query() {
            try {
                return call();
            } catch (final ServiceException ex) {
                ServiceHandler.handleServiceException(ex);
                return null;
            } catch (final TException | CloudTestLabException ex) {
                throw new ModelException(ex);
            }
        }

        abstract T call() throws TException, CloudTestLabException;
    }

    @Override
    void setUp() {
        new AgentCall() {
            @Override
            void call() throws TException {
                final DeviceProperties properties = getModel().properties;
                // The device is reached on this machine; the server address stands in for the
                // global one, as for the other local devices.
                properties.deviceInfoSource.set(DeviceInfoResolver.toDeviceInfo(agent.createDetailedDeviceListDevice()
                        .setLocalIp("localhost")
                        .setGlobalIp(ServerConnectionSettings.getServerHost())
                        .setPort(ServerConnectionSettings.getServerPort())
                        .setWebSocketUrl(null)));
                properties.displayInfoSource.set(agent.getDisplayInfo());
                properties.defaultWindowSizeRatioSource.set(agent.getDefaultWindowSizeRatio());
                properties.isDummyGpsSupportedSource.set(!agent.isUnsupportedDummyGpsLocation());
                properties.skinPackSource.set(SkinPackIo.getSkinPack(agent.getModel(), agent.getBoard()));
                properties.isCaptureWebPageSupportedSource.set(!agent.isWebPageCaptureUnsupported());
                properties.isResetSupportedSource.set(RentalSettings.canResetDevice(agent));
                properties.isRebootSupportedSource.set(RentalSettings.deviceRebootableByUser);
                properties.canStartAccessibilitySettingsSource.set(agent.isAccessibilitySettingsAllowed());
                properties.canStartDateTimeSettingsSource.set(agent.isDateTimeSettingsAllowed());

                final DeviceStatusManager statusManager = getModel().statusManager;
                statusManager.isWifiEnabledSource.set(agent.isWifiEnabled());

                // Device locales are read only when the model's isApple is false.
                if (!getModel().isApple.get()) {
                    properties.availableLocalesSource.addAll(LocaleUtils.toLocaleList(agent.getLocaleList()));
                    statusManager.localeSource.set(LocaleUtils.toLocale(agent.getLocale()));
                }
            }
        }.execute();
    }

    @Override
    void setLocale(final Locale locale) {
        agent.setLocale(LocaleUtils.toLocaleInfo(locale));
    }

    @Override
    void setEnabled(final boolean enabled) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.setDirectInputIme(enabled);
            }
        }.execute();
    }

    @Override
    void writeBytes(final byte[] bytes) {
        if (!agent.installApplication(bytes)) {
            throw new DeviceException();
        }
    }

    @Override
    void pushFile(final File file) {
        if (!agent.installApplicationFile(file)) {
            throw new DeviceException();
        }
    }

    @Override
    void setSize(final int width, final int height) {
        new AgentCall() {
            @Override
            void call() throws CloudTestLabException {
                screenShotService.setScreenshotRegion(width, height);
            }
        }.execute();
    }

    @Override
    List<ScreenShotDiff> getScreenShotDiffs(final int quality) {
        return new AgentQuery<List<ScreenShotDiff>>() {
            @Override
            List<ScreenShotDiff> call() throws CloudTestLabException {
                return screenShotService.getScreenShotDiffs(quality);
            }
        }.query();
    }

    @Override
    void sendKeyEvent(final KeyEventType type, final KeyCode keyCode, final int metaState) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.sendKeyEvent(type, keyCode, metaState);
            }
        }.execute();
    }

    @Override
    void sendPointerEvent(final PointerEventType type, final int x, final int y) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.sendPointerEvent(type, x, y);
            }
        }.execute();
    }

    @Override
    void sendMultiPointerEvent(final PointerEventType type, final int x1, final int y1, final int x2, final int y2) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.sendPointerEvent(type, x1, y1, x2, y2);
            }
        }.execute();
    }

    @Override
    void typeText(final String text) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.typeText(text);
            }
        }.execute();
    }

    @Override
    void setUrl(final String text) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.inputText(text);
            }
        }.execute();
    }

    @Override
    void reset() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.pressKey(KeyCode.BACK);
            }
        }.execute();
    }

    @Override
    void setName(final String url) {
        if (!agent.openUrl(url)) {
            throw new DeviceException();
        }
    }

    @Override
    void setPosition(final double latitude, final double longitude) {
        if (!agent.setDummyLocation(latitude, longitude)) {
            throw new DeviceException();
        }
    }

    @Override
    void pause() {
        if (!agent.deleteUserApplications()) {
            throw new DeviceException();
        }
    }

    @Override
    void resume() {
        new AgentCall() {
            @Override
            void call() throws TException {
                if (!agent.clearApplicationData()) {
                    throw new DeviceException();
                }
            }
        }.execute();
    }

    @Override
    void start() {
        new AgentCall() {
            @Override
            void call() throws TException {
                if (!agent.reset()) {
                    throw new DeviceException();
                }
            }
        }.execute();
    }

    @Override
    void stop() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.reboot();
            }
        }.execute();
    }

    @Override
    void release() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.rotateScreen();
            }
        }.execute();
    }

    @Override
    void setLabel(final String text) {
        agent.sendClipboardText(text);
    }

    @Override
    void setVisible(final boolean visible) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.setupWifi(visible);
            }
        }.execute();
    }

    @Override
    void setRecording(final boolean recording) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.setWebDriverEnabled(recording);
            }
        }.execute();
    }

    @Override
    void clear() {
        agent.openDateTimeSettings();
    }

    @Override
    void flush() {
        agent.openAccessibilitySettings();
    }

    @Override
    boolean isBusy() {
        return new AgentQuery<Boolean>() {
            @Override
            Boolean call() throws TException {
                return agent.isWifiEnabled();
            }
        }.query().booleanValue();
    }

    @Override
    CaptureWebPageByWebDriverResult captureWebPage(final String url) {
        return new AgentQuery<CaptureWebPageByWebDriverResult>() {
            @Override
            CaptureWebPageByWebDriverResult call() throws TException {
                return agent.captureWebPage(url);
            }
        }.query();
    }
}
