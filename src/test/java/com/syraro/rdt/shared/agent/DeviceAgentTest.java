package com.syraro.rdt.shared.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.IDevice;
import com.google.common.collect.Lists;
import com.syraro.rdt.shared.agent.tester.AgentTestRunner;
import com.syraro.rdt.shared.util.AdbUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.adbd.AdbdStandIn;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.device.CheckerAgent;

/**
 * A DeviceAgent on the Android device stand-in, run in this JVM, through Debian's adb server on
 * the private port the build sets in ANDROID_ADB_SERVER_PORT.
 */
public class DeviceAgentTest {
	private static String adbPort;
	private static DeviceAgent agent;

	@BeforeClass
	public static void startAgentOnStandIn() throws Exception {
		adbPort = System.getenv("ANDROID_ADB_SERVER_PORT");
		assertNotNull("ANDROID_ADB_SERVER_PORT must name the tests' own adb server", adbPort);
		int devicePort;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			devicePort = free.getLocalPort();
		}
		Thread standIn = new Thread(() -> {
			try {
				AdbdStandIn.main(new String[] { String.valueOf(devicePort) });
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		standIn.setDaemon(true);
		standIn.start();
		for (int i = 0; !isListening(devicePort); i++) {
			assertTrue("stand-in did not start", i < 50);
			Thread.sleep(100);
		}
		adb("start-server");
		assertTrue(adb("connect", "127.0.0.1:" + devicePort).contains("connected"));

		IDevice device = AdbUtils.getDevices().iterator().next();
		agent = new DeviceAgent(device, false, false);
		agent.start();
	}

	@AfterClass
	public static void stopAgentAndAdb() throws Exception {
		if (agent != null) {
			agent.stop();
		}
		if (adbPort != null) {
			adb("kill-server");
		}
	}

	private static boolean isListening(int port) {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Debian's adb on the tests' own server port; a missing adb fails the tests. */
	private static String adb(String... args) throws Exception {
		List<String> command = Lists.newArrayList("adb", "-P", adbPort);
		command.addAll(Lists.newArrayList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test(timeout = 60000)
	public void installsAndLaunchesAnApkAndRefusesAFileThatIsNoApk() throws Exception {
		// aapt reads the apk's compiled manifest for the activity to launch.
		assertTrue(agent.installApplication(Files.readAllBytes(Paths.get("stubs/selenium-android-server.apk"))));
		assertTrue(agent.getAndroidProcessAgent().getNormalInstalledPackageNames().contains("org.openqa.selenium.android.app"));
		assertEquals("org.openqa.selenium.android.app/org.openqa.selenium.android.app.MainActivity",
			agent.getAndroidProcessAgent().getTopActivity());

		assertFalse(agent.installApplication("no apk".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test(timeout = 30000)
	public void screenShotdClientGivesAFrameOfTheRequestedSize() throws Exception {
		ScreenShotDiffService screen = agent.getScreenshotdProxy();
		try {
			screen.setScreenshotRegion(360, 640);
			// The client's worker polls the device on its own, so the first frame may come a poll later.
			List<ScreenShotDiff> diffs = screen.getScreenShotDiffs(50);
			while (diffs.isEmpty()) {
				Thread.sleep(100);
				diffs = screen.getScreenShotDiffs(50);
			}
			BufferedImage frame = ImageIO.read(new ByteArrayInputStream(diffs.get(0).getJpegData()));
			assertEquals(360, frame.getWidth());
			assertEquals(640, frame.getHeight());
		} finally {
			screen.reset();
		}
	}

	@Test(timeout = 60000)
	public void aTouchAndAKeyReachTheDevice() throws Exception {
		agent.runShellCommand("am start -W -n " + DeviceAgent.TOUCH_AND_KEY_CHECK_ACTIVITY);
		CheckerAgent.Client checker = agent.createCheckerAgentClient();
		try {
			agent.sendPointerEvent(PointerEventType.DOWN, 30, 40);
			agent.sendKeyEvent(KeyEventType.DOWN, KeyCode.MENU, 0);
			assertEquals("DOWN(30, 40)", checker.nextMessage());
			assertEquals("DOWN(MENU)", checker.nextMessage());
		} finally {
			checker.finishActivity();
		}
	}

	@Test(timeout = 120000)
	public void selfTestReportShowsAPassingAndAFailingCheck() throws Exception {
		// Without Wi-Fi the http check fails; adb shell still passes.
		agent.getAndroidProcessAgent().disableWifi();
		try {
			List<String> report = AgentTestRunner.runAndFormat(agent, "text", Lists.newArrayList("adbShell", "http"));
			String text = String.join("\n", report);
			assertTrue(text, text.contains("Tests run: 2,  Failures: 1"));
			assertTrue(text, text.contains("testHttp"));
			assertFalse(text, text.contains("testAdbShell("));
		} finally {
			agent.getAndroidProcessAgent().enableWifi("", "");
		}
	}
}
