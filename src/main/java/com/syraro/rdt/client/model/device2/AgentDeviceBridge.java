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
 * A locally attached device driven through its DeviceAgent, as AgentDevice drives it for the
 * generation-1 window. Agent failures reach the model as RemoteDeviceSession reports the lab's:
 * a ServiceException through ServiceHandler, anything else as ModelException, and an operation
 * the device refused as DeviceException.
 */
public final class AgentDeviceBridge extends AbstractDevice {
    private final DeviceAgent agent;
    private ScreenShotDiffService agentSession;

    public AgentDeviceBridge(final DeviceAgent agent) {
        this.agent = agent;
    }

    /**
     * The agent delivers its state changes to onDeviceState from here on.
     */
    @Override
    protected void onActivate() {
        agentSession = agent.getScreenshotdProxy();
        agent.registerListener(this);
    }

    /**
     * The screen shot listener goes before the agent stops, as in AgentDevice.
     */
    @Override
    protected void onDeactivate() {
        agent.unregisterListener(this);
        agentSession.reset();
        agent.stop();
    }

    @Subscribe
    public void onDeviceState(final DeviceAgent.DeviceStateEvent event) {
        applyDeviceState(event.getState());
    }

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

    /**
     * The device entry reports "localhost" as its local address and the configured server as its
     * global one, as AgentDevice's does.
     */
    @Override
    void setUp() {
        new AgentCall() {
            @Override
            void call() throws TException {
                final DeviceProperties properties = getModel().properties;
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
                if (!getModel().isApple.get()) {
                    properties.availableLocalesSource.addAll(LocaleUtils.toLocaleList(agent.getLocaleList()));
                    statusManager.localeSource.set(LocaleUtils.toLocale(agent.getLocale()));
                }
            }
        }.execute();
    }

    private static void check(final boolean done) {
        if (!done) {
            throw new DeviceException();
        }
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
        check(agent.installApplication(bytes));
    }

    @Override
    void pushFile(final File file) {
        check(agent.installApplicationFile(file));
    }

    @Override
    void setSize(final int width, final int height) {
        new AgentCall() {
            @Override
            void call() throws CloudTestLabException {
                agentSession.setScreenshotRegion(width, height);
            }
        }.execute();
    }

    @Override
    List<ScreenShotDiff> getScreenShotDiffs(final int quality) {
        try {
            return agentSession.getScreenShotDiffs(quality);
        } catch (final CloudTestLabException ex) {
            throw new ModelException(ex);
        }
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

    /**
     * Direct input, through the agent's input method.
     */
    @Override
    void setUrl(final String text) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.inputText(text);
            }
        }.execute();
    }

    /**
     * Back to the previous activity.
     */
    @Override
    void reset() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.pressKey(KeyCode.BACK);
            }
        }.execute();
    }

    /**
     * Opens the URL on the device.
     */
    @Override
    void setName(final String url) {
        check(agent.openUrl(url));
    }

    @Override
    void setPosition(final double latitude, final double longitude) {
        check(agent.setDummyLocation(latitude, longitude));
    }

    /**
     * Uninstalls the apps the user installed.
     */
    @Override
    void pause() {
        check(agent.deleteUserApplications());
    }

    /**
     * Deletes the apps' data.
     */
    @Override
    void resume() {
        new AgentCall() {
            @Override
            void call() throws TException {
                check(agent.clearApplicationData());
            }
        }.execute();
    }

    /**
     * Resets the device.
     */
    @Override
    void start() {
        new AgentCall() {
            @Override
            void call() throws TException {
                check(agent.reset());
            }
        }.execute();
    }

    /**
     * Reboots the device.
     */
    @Override
    void stop() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.reboot();
            }
        }.execute();
    }

    /**
     * Rotates the screen.
     */
    @Override
    void release() {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.rotateScreen();
            }
        }.execute();
    }

    /**
     * Sends the text to the device's clipboard.
     */
    @Override
    void setLabel(final String text) {
        agent.sendClipboardText(text);
    }

    /**
     * Turns Wi-Fi on or off.
     */
    @Override
    void setVisible(final boolean enabled) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.setupWifi(enabled);
            }
        }.execute();
    }

    @Override
    void setRecording(final boolean webDriverEnabled) {
        new AgentCall() {
            @Override
            void call() throws TException {
                agent.setWebDriverEnabled(webDriverEnabled);
            }
        }.execute();
    }

    /**
     * Opens the date and time settings.
     */
    @Override
    void clear() {
        agent.openDateTimeSettings();
    }

    /**
     * Opens the accessibility settings.
     */
    @Override
    void flush() {
        agent.openAccessibilitySettings();
    }

    /**
     * Whether Wi-Fi is on.
     */
    @Override
    boolean isBusy() {
        try {
            return agent.isWifiEnabled();
        } catch (final TException ex) {
            throw new ModelException(ex);
        }
    }

    @Override
    CaptureWebPageByWebDriverResult captureWebPage(final String url) {
        try {
            return agent.captureWebPage(url);
        } catch (final TException ex) {
            throw new ModelException(ex);
        }
    }
}
