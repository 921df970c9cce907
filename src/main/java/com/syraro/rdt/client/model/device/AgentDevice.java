/*
 * Adapts a DeviceAgent to the device-session interface used by the client. The constructor
 * registers the object with the agent, so the @Subscribe handler copies incoming device-state
 * changes into the session's shared state. doStart obtains the agent's screenshot proxy;
 * setScreenSize and getScreenShotDiffs use that proxy, so they depend on doStart having run.
 * doStop resets the proxy, stops the agent and drops the reference. Most other methods forward to
 * the agent and wrap Thrift TException or ServiceException in CloudTestLabException.
 */
package com.syraro.rdt.client.model.device;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.thrift.TException;

import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.agent.ScreenShotDiffService;
import com.syraro.rdt.shared.config.RentalSettings;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.device.DeviceInfoResolver;
import com.syraro.rdt.shared.device.DeviceSummaries;
import com.syraro.rdt.shared.device.SkinPackIo;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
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
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

public final class AgentDevice extends AbstractDeviceSession {
	/**
	 * Wrapped agent; set by the constructor and set to null by doStop.
	 */
	private DeviceAgent agent;
	/**
	 * Screenshot proxy; null until doStart assigns it.
	 */
	private ScreenShotDiffService agentSession;
	/**
	 * Summary cached by getDeviceSummary; null until its first call.
	 */
	private DeviceSummary summary;
	
	/**
	 * Uses the agent's device id as the session id, then registers this object so the event bus
	 * delivers DeviceStateEvent to onDeviceState.
	 */
	public AgentDevice(SessionProvider provider, DeviceAgent agent) {
	    super(provider, agent.getDeviceId());
		this.agent = agent;
		agent.registerListener(this);
	}

	@Subscribe
	public void onDeviceState(DeviceAgent.DeviceStateEvent event) throws TException {
		DeviceState state = event.getState();
		
		if (state.isSetDisplayRotation()) {
			getDeviceState().setRealRotation(state.getDisplayRotation());
		}
		if (state.isSetClipboardText()) {
			getDeviceState().setClipboardText(state.getClipboardText());
		}
		if (state.isSetDeviceMessage()) {
			DeviceMessage deviceMessage = state.getDeviceMessage();
			getDeviceState().updateDeviceMessage(deviceMessage);
		}
		if (state.isSecuredScreen()) {
			getDeviceState().setSecuredScreen(state.isSecuredScreen());
		}
	}
	
	@Override
	public DeviceInfo getDeviceInfo2() {
		return DeviceInfoResolver.toDeviceInfo(agent.createDetailedDeviceListDevice()
				.setLocalIp("localhost")
				.setGlobalIp(ServerConnectionSettings.getServerHost())
				.setPort(ServerConnectionSettings.getServerPort())
				.setWebSocketUrl(null));
	}
	
	@Override
	void doStart() throws IOException {
		agentSession = agent.getScreenshotdProxy();
	}
	
	@Override
	void doStop() {
		// Resets the screenshot proxy while the agent is still running, then stops the agent and
		// clears the reference.
		agentSession.reset();
		agent.stop();
		agent = null;
	}
	
	@Override
	public DeviceSummary getDeviceSummary() {
		// Built once from the session name and the agent's properties; later calls return the same
		// object even if the agent's values change.
		if (summary == null) {
			summary = DeviceSummaries.createSummary(
				getName(),
				agent.getOsVersion(),
				agent.getModel(),
				agent.getBoard(),
				agent.getBuildId(),
				agent.getImei());
		}
		return summary;
	}
	
	@Override
	public DisplayInfo getDisplayInfo() throws CloudTestLabException {
		try {
			return agent.getDisplayInfo();
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public String getModelName() throws CloudTestLabException {
		return agent.getModel();
	}
	
	@Override
	public String getBoardName() throws CloudTestLabException {
		return agent.getBoard();
	}
	
	@Override
	public String getAndroidVersion() throws CloudTestLabException {
		return agent.getOsVersion();
	}
	
	@Override
	public String getBuildId() throws CloudTestLabException {
		return agent.getBuildId();
	}
	
	@Override
	public String getImei() throws CloudTestLabException {
		return agent.getImei();
	}

	@Override
	public int getDefaultWindowSizeRatio() throws CloudTestLabException {
		return agent.getDefaultWindowSizeRatio();
	}
	
	@Override
	public void sendPointerEvent(PointerEventType type, int x, int y) throws CloudTestLabException {
		try {
			agent.sendPointerEvent(type, x, y);
		} catch (TException ex) {
			throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void sendKeyEvent(KeyEventType type, KeyCode keyCode, int metaState) throws CloudTestLabException {
		try {
			agent.sendKeyEvent(type, keyCode, metaState);
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void sendStringEvent(String text) throws CloudTestLabException {
		try {
			agent.typeText(text);
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	/**
	 * Uses the agent's two-point sendPointerEvent overload, with the first and second touch
	 * positions in that order.
	 */
	@Override
	public void sendMultitouchEvent(PointerEventType type, int x1, int y1, int x2, int y2) throws CloudTestLabException {
		try {
			agent.sendPointerEvent(type, x1, y1, x2, y2);
		} catch (TException ex) {
			throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void rotate() throws CloudTestLabException {
		try {
			agent.rotateScreen();
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public void backToPreviousActivity() throws CloudTestLabException {
		try {
			// Navigating back is a single BACK key press on the device.
			agent.pressKey(KeyCode.BACK);
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void setScreenSize(int width, int height, int maxWidth, int maxHeight) throws CloudTestLabException {
		// Only width and height reach the proxy as the screenshot region; maxWidth and maxHeight
		// are ignored.
		agentSession.setScreenshotRegion(width, height);
	}

	@Override
	public List<ScreenShotDiff> getScreenShotDiffs(int quality) throws CloudTestLabException {
		return agentSession.getScreenShotDiffs(quality);
	}

	@Override
	public boolean installAndLaunch(byte[] apkData) throws CloudTestLabException {
		return agent.installApplication(apkData);
	}
	
	@Override
	public void openUrl(String url) throws CloudTestLabException {
		agent.openUrl(url);
	}
	
	@Override
	public boolean setDummyGpsLocation(double latitude, double longitude) throws CloudTestLabException {
		return agent.setDummyLocation(latitude, longitude);
	}
	
	@Override
	public boolean isUnsupportedDummyGpsLocation() throws CloudTestLabException {
		return agent.isUnsupportedDummyGpsLocation();
	}
	
	@Override
	public List<Locale> getAvailableLocales() throws CloudTestLabException {
		// Converts each LocaleInfo to a Locale in the agent's order; returns an empty list if the
		// agent reports none.
		List<Locale> list = new ArrayList<>();
		for (LocaleInfo localeInfo : agent.getLocaleList()) {
			list.add(new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant()));
		}
		return list;
	}
	
	@Override
	public void setDeviceLocale(Locale locale) throws CloudTestLabException {
		// Maps Locale language, country and variant field by field into the Thrift LocaleInfo.
		agent.setLocale(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
	}
	
	@Override
	public Locale getDeviceLocale() throws CloudTestLabException {
		LocaleInfo localeInfo = agent.getLocale();
		return new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant());
	}
	
	@Override
	public void setWebDriverEnabled(boolean enabled) throws CloudTestLabException {
		try {
			agent.setWebDriverEnabled(enabled);
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public String openUrlWithWebInspector(String url) {
		// Passes a fixed debug host together with the URL and returns whatever string the agent
		// produces.
		return agent.openWebInspector("http://debug.phonegap.com", url);
	}
	
	@Override
	public void deleteNormalInstalledPackages() throws CloudTestLabException {
		agent.deleteUserApplications();
	}
	
	@Override
	public void deleteApplicationData() throws CloudTestLabException {
		try {
			agent.clearApplicationData();
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public SkinPack getSkinPack() throws CloudTestLabException {
		// Looks up the skin pack by the model and board names reported by the agent.
		return SkinPackIo.getSkinPack(getModelName(), getBoardName());
	}

	@Override
	public void setWifiEnabled(boolean enabled) throws CloudTestLabException {
		try {
			agent.setupWifi(enabled);
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}

	@Override
	public boolean isWifiEnabled() throws CloudTestLabException {
		try {
			return agent.isWifiEnabled();
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void setClientPcImeEnabled(boolean enabled) throws CloudTestLabException {
		try {
			agent.setDirectInputIme(enabled);
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public boolean isClientPcImeEnabled() throws CloudTestLabException {
		return agent.isDirectInputImeEnabled();
	}
	
	@Override
	public void sendDirectInput(String text) throws CloudTestLabException {
		try {
			agent.inputText(text);
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	void doSetText(String text) throws CloudTestLabException {
		// Text is delivered through the device clipboard rather than as key input.
		agent.sendClipboardText(text);
	}

	@Override
	public boolean isWebPageCaptureUnsupported() throws CloudTestLabException {
		return agent.isWebPageCaptureUnsupported();
	}
	
	@Override
	public CaptureWebPageByWebDriverResult captureWebPageByWebDriver(String url) throws CloudTestLabException {
		try {
			return agent.captureWebPage(url);
		} catch (TException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	

	@Override
	public boolean isDeviceResettableByUser() throws CloudTestLabException {
		// Resettability is decided per agent by the rental settings, while rebootability below
		// comes from a single static flag shared by every device.
		return RentalSettings.canResetDevice(agent);
	}
	
	@Override
	public void resetDevice() throws CloudTestLabException {
		try {
			agent.reset();
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}
	
	@Override
	public boolean isDeviceRebootableByUser() throws CloudTestLabException {
		return RentalSettings.deviceRebootableByUser;
	}
	
	@Override
	public void rebootDevice() throws CloudTestLabException {
		try {
			// The session is marked ready before the device reboots, so it stays marked ready
			// even if reboot throws.
			markReady();
			agent.reboot();
		} catch (ServiceException ex) {
		    throw new CloudTestLabException(ex);
		}
	}

	@Override
	public void closeSecuredScreen() throws CloudTestLabException {
		try {
			agent.closeSecuredScreen();
		} catch (TException ex) {
			throw new CloudTestLabException(ex);
		}
	}

	@Override
	public boolean canStartAccessibilitySettings() throws CloudTestLabException {
	    return agent.isAccessibilitySettingsAllowed();
	}

	@Override
	public void startAccessibilitySettings() throws CloudTestLabException {
		agent.openAccessibilitySettings();
	}

	@Override
	public boolean canStartDateTimeSettings() throws CloudTestLabException {
		return agent.isDateTimeSettingsAllowed();
	}

	@Override
	public void startDateTimeSettings() throws CloudTestLabException {
		agent.openDateTimeSettings();
	}
}
