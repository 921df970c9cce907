/*
 * End-to-end checks of an Android device through its DeviceAgent: airplane mode, locale, rotation,
 * HTTP, touch and key input, text entry, screenshots, app install and shell. Several tests launch
 * a checker activity with am start, act on the device, then read messages back through a
 * CheckerAgent client and compare them with what was sent, finishing the activity in a finally
 * block. setUp and tearDown bracket every test with beginTest and endTest on the Android process
 * agent. tearDown also finishes any open activity and presses HOME. Input calls go through a proxy
 * that pauses after each one.
 */
package com.syraro.rdt.shared.agent.tester.android;

import com.android.ddmlib.NullOutputReceiver;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.agent.ScreenShotDiffService;
import com.syraro.rdt.shared.agent.tester.AgentTestBase;
import com.syraro.rdt.shared.agent.tester.TestKeywords;
import com.syraro.rdt.shared.device.RotationCalculator;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

import org.apache.thrift.TException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.device.CheckerAgent;
import tv.solnetor.cloudtestlab.thrift.device.DeviceProfile;

@SuppressWarnings("deprecation")
@DoNotObfuscateClassNameAndMembers
public final class TestsForAndroid extends AgentTestBase {
	private static final String TEST_KEYWORD_REQUIRED = "required";
	private static final String TEST_KEYWORD_MAY_FAIL = "mayFail";

	/**
	 * 180 * 1000 ms is three minutes per test method; a test running longer fails.
	 */
	@Rule
	public final Timeout timeout = new Timeout(180 * 1000);// milliseconds

	@Before
	public void setUp() {
		try {
			// Any failure here is swallowed, so the test still runs even when beginTest cannot be
			// sent.
			this.getAgent().getAndroidProcessAgent().beginTest();
		} catch (final Exception e) {
			// ignore
		}
	}

	@After
	public void tearDown() {
		// Each cleanup step has its own try block, so an error in one still lets the later steps
		// run.
		try {
			this.getAgent().createCheckerAgentClient().finishActivity();
		} catch (final Exception e) {
			// ignore
		}

		try {
			this.getAgent().pressKey(KeyCode.HOME);
		} catch (final Exception e) {
			// ignore
		}

		try {
			this.getAgent().getAndroidProcessAgent().endTest();
		} catch (final Exception e) {
			// ignore
		}
	}

	@Test
	@TestKeywords({ "airplaneMode", TEST_KEYWORD_REQUIRED })
	public void testAirplaneMode() throws Exception {
		// Read before any change, so the finally block can return the device to its starting
		// state.
		final boolean oldIsAirplaneModeOn = this.getAgent().isAirplaneModeOn();
		try {
			this.getAgent().setAirplaneMode(/*isEnable=*/true);
			Assert.assertTrue(this.getAgent().isAirplaneModeOn());

			this.getAgent().setAirplaneMode(/*isEnable=*/false);
			Assert.assertFalse(this.getAgent().isAirplaneModeOn());
		} finally {
			// restore
			this.getAgent().setAirplaneMode(/*isEnable=*/oldIsAirplaneModeOn);
			// The wait runs only when airplane mode started off, so the network is back up before
			// the next test.
			if (!oldIsAirplaneModeOn) {
				this.getAgent().waitForNetwork(true);
			}
		}
	}

	@Test
	@TestKeywords({ "setDeviceLocale", TEST_KEYWORD_REQUIRED })
	public void testSetDeviceLocale() throws Exception {
		// the permission is granted only on Android 4.2 and later
		if (this.getAgent().isAndroid42OrLater()) {
			this.getAgent().grantChangeConfigurationPermission();
		}

		final LocaleInfo oldLocale = this.getAgent().getLocale();
		try {
			final LocaleInfo expectedEnLocale = new LocaleInfo("en", "US", "");
			this.getAgent().setLocale(expectedEnLocale);
			// Gives the new locale a short moment to take effect before it is read back.
			Thread.sleep(100);
			Assert.assertEquals(expectedEnLocale, this.getAgent().getLocale());

			final List<LocaleInfo> locales = this.getAgent().getLocaleList();
			// Picks a random entry from the device's own locale list, so each run may check a
			// different locale.
			final LocaleInfo randomLocale = locales.get(new Random().nextInt(locales.size()));
			this.getAgent().setLocale(randomLocale);
			Thread.sleep(100);
			Assert.assertEquals(randomLocale, this.getAgent().getLocale());
		} finally {
			// restore
			this.getAgent().setLocale(oldLocale);
		}
	}

	@Test
	@TestKeywords({ "rotation", TEST_KEYWORD_REQUIRED })
	public void testRotation() throws Exception {
		this.launchActivity("tv.solnetor.cloudtestlab/.test.RotationCheckActivity");

		DisplayRotation lastRotation = this.getAgent().getAndroidProcessAgent().getDeviceStates().getDisplayRotation();
		try {
			for (int i = 0; i < 2; i++) {
				// The boolean tells rotate whether the device is landscape-shaped, worked out from
				// its model and board.
				this.getAgent().getAndroidProcessAgent().rotate(RotationCalculator.isLandscapeShape(this.getAgent().getModel(), this.getAgent().getBoard()));

				this.sleepForActivityChanged();

				// The checker activity reports "showed" once per rotation; each read waits for
				// that message.
				Assert.assertEquals("showed", this.getAgent().createCheckerAgentClient().nextMessage());

				final DisplayRotation currentRotation = this.getAgent().getAndroidProcessAgent().getDeviceStates().getDisplayRotation();
				// Each of the two passes must change the reported rotation compared with the one
				// before.
				Assert.assertNotSame(lastRotation, currentRotation);
				lastRotation = currentRotation;
			}
		} finally {
			this.getAgent().createCheckerAgentClient().finishActivity();
		}
	}

	@Test
	@TestKeywords({ "http", TEST_KEYWORD_REQUIRED })
	public void testHttp() throws Exception {
		this.launchActivity("tv.solnetor.cloudtestlab/.test.HttpCheckActivity");

		final CheckerAgent.Client checkerClient = this.getAgent().createCheckerAgentClient();
		try {
			Assert.assertEquals("OK", checkerClient.nextMessage());
		} finally {
			checkerClient.finishActivity();
		}
	}

	@Test
	@TestKeywords({ "touchAndClickKeys", TEST_KEYWORD_REQUIRED })
	public void testTouchAndClickKeys() throws Exception {
		this.launchActivity("tv.solnetor.cloudtestlab/.test.TouchAndKeyCheckActivity");

		// The proxy pauses 200 ms after each call, so the activity can report one event before the
		// next is sent.
		final DeviceProfile.Iface inputService = this.wrapForSleepOnEachCall(this.getAgent().getShellProcessAgent());
		final CheckerAgent.Client checkerClient = this.getAgent().createCheckerAgentClient();
		try {
			inputService.sendPointerEvent(PointerEventType.DOWN, 0, 0);
			Assert.assertEquals("DOWN(0, 0)", checkerClient.nextMessage());

			// Ten MOVE events step along the diagonal from (1, 1) to (10, 10), each echoed as e.g.
			// "MOVE(3, 3)".
			for (int i = 1; i <= 10; i++) {
				inputService.sendPointerEvent(PointerEventType.MOVE, i, i);
				Assert.assertEquals("MOVE(" + i + ", " + i + ")", checkerClient.nextMessage());
			}

			inputService.sendPointerEvent(PointerEventType.UP, 10, 10);
			Assert.assertEquals("UP(10, 10)", checkerClient.nextMessage());

			for (final KeyCode keyCode : new KeyCode[] {
					KeyCode.MENU,
					KeyCode.BACK,
					KeyCode.VOLUME_UP,
					KeyCode.VOLUME_DOWN
			}) {
				inputService.sendKeyCode(keyCode);
				// One sendKeyCode call is expected to produce two messages, a DOWN and then an UP
				// with the key's enum name.
				Assert.assertEquals("DOWN(" + keyCode.name() + ")", checkerClient.nextMessage());
				Assert.assertEquals("UP(" + keyCode.name() + ")", checkerClient.nextMessage());
			}
		} finally {
			checkerClient.finishActivity();
		}
	}

	@Test
	@TestKeywords({ "inputAlphabet", TEST_KEYWORD_REQUIRED })
	public void testInputAlphabet() throws Exception {
		this.doTestInputText(new String[] {
				"abcdefghij",
				"klmnopqrst",
				"uvwxyz",
		});
	}

	@Test
	@TestKeywords({ "inputAllCharacters", TEST_KEYWORD_MAY_FAIL })
	public void testInputAllCharacters() throws Exception {
		this.doTestInputText(new String[] {
				"abcdefghij",
				"klmnopqrst",
				"uvwxyz",
				"ABCDEFGHIJ",
				"KLMNOPQRST",
				"UVWXYZ",
				"0123456789",
				"!\"#$%&'(",
				")=~|`{+*}<",
				">?_-^\\@[;",
				":],./",
		});
	}

	private void doTestInputText(final String[] lines) throws Exception, TException {
		this.launchActivity("tv.solnetor.cloudtestlab/.test.TextCheckActivity");

		final DeviceProfile.Iface inputService = this.wrapForSleepOnEachCall(this.getAgent().getShellProcessAgent());
		final CheckerAgent.Client checkerClient = this.getAgent().createCheckerAgentClient();
		try {
			final StringBuilder expectedBuilder = new StringBuilder();
			final StringBuilder actualBuilder = new StringBuilder();

			for (final String expectedEditText : lines) {
				inputService.typeText(expectedEditText);
				// After each chunk is typed, ENTER is sent twice, and exactly one message is read
				// for it.
				inputService.sendKeyCode(KeyCode.ENTER);
				inputService.sendKeyCode(KeyCode.ENTER);

				expectedBuilder.append(expectedEditText);
				actualBuilder.append(checkerClient.nextMessage());
			}
			// The chunks are compared joined, so an error shows up as one mismatched string rather
			// than per chunk.
			Assert.assertEquals(expectedBuilder.toString(), actualBuilder.toString());
		} finally {
			checkerClient.finishActivity();
		}
	}

	@Test
	@TestKeywords({ "takeScreenshot", TEST_KEYWORD_MAY_FAIL })
	public void testTakeScreenshot() throws Exception {
		this.launchActivity("tv.solnetor.cloudtestlab/.test.ScreenshotCheckActivity");

		final CheckerAgent.Client checkerClient = this.getAgent().createCheckerAgentClient();
		ScreenShotDiffService screenShotDiffService = null;
		try {
			screenShotDiffService = this.getAgent().getScreenshotdProxy();

			final DisplayInfo display = this.getAgent().getAndroidProcessAgent().getDisplayInfo();
			// Regions of a quarter, the full size and a half of the display are tried in that
			// order.
			this.doTestScreenshotByRatio(screenShotDiffService, display, 4);
			this.doTestScreenshotByRatio(screenShotDiffService, display, 1);
			this.doTestScreenshotByRatio(screenShotDiffService, display, 2);
		} finally {
			if (screenShotDiffService != null) {
				screenShotDiffService.reset();
			}
			checkerClient.finishActivity();
		}
	}

	private void doTestScreenshotByRatio(final ScreenShotDiffService screenShotDiffService, final DisplayInfo display, final int screenRatio) throws CloudTestLabException {
		// Integer division: a 1080 x 1920 display at ratio 4 gives a 270 x 480 region.
		screenShotDiffService.setScreenshotRegion(display.getWidth() / screenRatio, display.getHeight() / screenRatio);

		final List<ScreenShotDiff> diffs = screenShotDiffService.getScreenShotDiffs(50);
		// The first diff must cover the whole region, starting at the origin and matching its
		// width and height.
		Assert.assertTrue(1 <= diffs.size());

		final ScreenShotDiff diff = diffs.get(0);
		Assert.assertEquals(0, diff.getX());
		Assert.assertEquals(0, diff.getY());
		Assert.assertEquals(display.getWidth() / screenRatio, diff.getWidth());
		Assert.assertEquals(display.getHeight() / screenRatio, diff.getHeight());

		for (int i = 0; i < 10; i++) {
			// repeated calls must keep working
			screenShotDiffService.getScreenShotDiffs(50);
		}
	}

	@Test
	@TestKeywords({ "installAndUninstallApplication", TEST_KEYWORD_REQUIRED })
	public void testInstallAndUninstallApplication() throws Exception {
		final String installResult = this.getAgent().getAndroidDevice().installPackage(DeviceAgent.installCheckApkPath, true);
		// The check treats a null result from installPackage as success; any other value is shown
		// in the message.
		Assert.assertTrue("Installing application failed: " + installResult, installResult == null);

		final String uninstallResult = this.getAgent().getAndroidDevice().uninstallPackage("com.syraro.android.forinstallcheck");
		Assert.assertTrue("Uninstalling application failed: " + uninstallResult, uninstallResult == null);
	}

	@Test
	@TestKeywords({ "adbShell", TEST_KEYWORD_REQUIRED })
	public void testAdbShell() throws Exception {
		// Passes when the command runs without throwing; its output is thrown away.
		this.getAgent().getAndroidDevice().executeShellCommand("id", new NullOutputReceiver());
	}

	private void launchActivity(final String activityName) throws Exception {
		// The -W flag makes am wait for the launch to finish; the fixed sleep then adds five more
		// seconds.
		this.getAgent().runShellCommand("am start -W -n " + activityName);

		this.sleepForActivityChanged();
	}

	private void sleepForActivityChanged() throws InterruptedException {
		Thread.sleep(5000);
	}

	/**
	 * Forwards every DeviceProfile call to service and sleeps 200 ms after each call that succeeds.
	 * A throw from the target is unwrapped to its cause with no sleep.
	 */
	private DeviceProfile.Iface wrapForSleepOnEachCall(final DeviceProfile.Iface service) {
		return (DeviceProfile.Iface) Proxy.newProxyInstance(
				this.getClass().getClassLoader(),
				new Class<?>[] {
						DeviceProfile.Iface.class
				},
				new InvocationHandler() {
					@Override
					public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
						try {
							// Unwrapping the cause lets callers see the target's own exceptions
							// instead of InvocationTargetException.
							final Object result = method.invoke(service, args);
							ThreadUtils.sleep(200);
							return result;
						} catch (final InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}
}
