package com.syraro.rdt.client.service;

import static com.syraro.rdt.client.service.LocalApi.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.screenshot.DevicePlatform;
import app.screenshot.DeviceStatus;
import app.screenshot.ErrorCode2;
import app.screenshot.GpsLocation;
import app.screenshot.LocaleInfo2;
import app.screenshot.RecordingResult;
import app.screenshot.RecordingSettings;
import app.screenshot.ScreenShotResult;
import app.screenshot.ScreenShotType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.labserver.LabServerRule;
import stubs.labserver.Rentals;

/**
 * DeviceService on port 10049 against the lab-server stand-in: bob's lab-a1 stays open for the
 * class; what reaches its device host is read from the stand-in's log.
 */
public class DeviceServiceTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(final Properties data) {
			data.setProperty("user.bob.maxDevices", "3");
		}
	};

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private static final ByteArrayOutputStream labLog = new ByteArrayOutputStream();
	private static DeviceFarmService service;
	private static LocalApi api;

	@BeforeClass
	public static void openDevice() throws Exception {
		System.setOut(new PrintStream(new TeeOutputStream(System.out, labLog), true));
		service = new DeviceFarmService();
		service.startAsync().awaitRunning();
		api = new LocalApi();
		api.rental.login3("bob", "bob-pass");
		api.devices("lab-a1", "lab-i1", "lab-t1");
		api.device.open3("lab-a1");
	}

	@AfterClass
	public static void closeDevice() throws Exception {
		api.device.close3();
		api.rental.logout3();
		api.close();
		service.stopAsync().awaitTerminated();
	}

	private static void assertLogged(final String line) throws Exception {
		assertTrue(line, eventually(() -> labLog.toString("UTF-8").contains(line)));
	}

	/** The stand-in's background for lab-a1, which most of its screen shows. */
	private static void assertShowsLabA1(final BufferedImage image, final int x, final int y) {
		final Color expected = Color.getHSBColor(Math.floorMod("lab-a1".hashCode(), 360) / 360f, 0.5f, 0.45f);
		final Color actual = new Color(image.getRGB(x, y));
		assertTrue(actual.toString(), Math.abs(expected.getRed() - actual.getRed()) < 12
				&& Math.abs(expected.getGreen() - actual.getGreen()) < 12 && Math.abs(expected.getBlue() - actual.getBlue()) < 12);
	}

	@Test(timeout = 30000)
	public void openAndClose() throws Exception {
		try (LocalApi other = new LocalApi()) {
			other.device.open3("lab-t1");
			assertTrue(Rentals.launched(rule.lab, "lab-t1"));
			other.device.close3();
			assertFalse(Rentals.launched(rule.lab, "lab-t1"));
		}
	}

	@Test(timeout = 30000)
	public void getStatus() throws Exception {
		final DeviceStatus status = api.device.getStatus3();
		assertEquals("lab-a1", status.getDevice().getDeviceId());
		assertEquals(DevicePlatform.ANDROID, status.getDevice().getOsType());
		assertTrue(status.isWifiEnabled());
		assertTrue(status.isPortrait());
	}

	@Test(timeout = 30000)
	public void installAndLaunch() throws Exception {
		api.device.installAndLaunch3(ByteBuffer.wrap(new byte[] { 1, 2, 3, 4, 5, 6, 7 }));
		assertLogged("lab-a1: installed and launched app of 7 bytes");
	}

	@Test(timeout = 30000)
	public void captureScreenShot() throws Exception {
		final ScreenShotResult shot = api.device.captureScreenShot3(new ScreenShotType("shot", folder.getRoot().getPath()));
		final BufferedImage image = ImageIO.read(new File(shot.getFilePath()));
		// Half of lab-a1's 1080 x 2340 by default.
		assertEquals(540, image.getWidth());
		assertEquals(1170, image.getHeight());
		assertShowsLabA1(image, 270, 1100);
	}

	@Test(timeout = 30000)
	public void recording() throws Exception {
		LocalApi.assertError(ErrorCode2.DEVICE_ILLEGAL_STATE, () -> api.device.stopRecording3());
		api.device.startRecording3(new RecordingSettings("movie", folder.getRoot().getPath()));
		Thread.sleep(1500);
		final RecordingResult movie = api.device.stopRecording3();
		assertLogged("lab-a1: user action movieRecording withSkin=true withTouch=true");
		final byte[] avi = Files.readAllBytes(new File(movie.getFilePath()).toPath());
		// Frame chunks, before the index, cover the 1.5 s at 20 frames a second.
		final String chunks = new String(avi, "ISO-8859-1");
		assertTrue(chunks.substring(0, chunks.indexOf("idx1")).split("00dc", -1).length - 1 >= 20);
		final int frame = chunks.indexOf("00dc") + 8;
		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(avi, frame, avi.length - frame));
		assertEquals(movie.getWidth(), image.getWidth());
		assertShowsLabA1(image, image.getWidth() / 2, image.getHeight() * 3 / 4);
	}

	/** The JPEG of each frame slot of a movie that MovieWriter wrote, in order. */
	private static List<byte[]> frames(final File movie) throws Exception {
		final ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(movie.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		final List<byte[]> frames = new ArrayList<>();
		for (int at = 224; avi.getInt(at) == 0x63643030; at += 8 + avi.getInt(at + 4) + (avi.getInt(at + 4) & 1)) {
			frames.add(Arrays.copyOfRange(avi.array(), at + 8, at + 8 + avi.getInt(at + 4)));
		}
		return frames;
	}

	@Test(timeout = 30000)
	public void recordingBeginsWithTheScreenAtItsStart() throws Exception {
		api.device.startRecording3(new RecordingSettings("still", folder.getRoot().getPath()));
		Thread.sleep(1000);
		api.device.setDummyGpsLocation3(new GpsLocation(1.25, 2.5));
		assertLogged("lab-a1: user action setDummyGpsLocation latitude=1.25 longitude=2.5");
		Thread.sleep(500);
		final List<byte[]> frames = frames(new File(api.device.stopRecording3().getFilePath()));
		// The screen before the change, not the changed one, fills the slots from the start.
		assertFalse(Arrays.equals(frames.get(0), frames.get(frames.size() - 1)));
	}

	@Test(timeout = 30000)
	public void recordingKeepsTheProportionsOfATurnedScreen() throws Exception {
		api.device.startRecording3(new RecordingSettings("turned", folder.getRoot().getPath()).setIncludeDeviceWindow(false));
		try {
			api.device.rotateToLandscape3();
			assertTrue(eventually(() -> !api.device.getStatus3().isPortrait()));
			Thread.sleep(500);
		} finally {
			final List<byte[]> frames = frames(new File(api.device.stopRecording3().getFilePath()));
			api.device.rotateToPortrait();
			assertTrue(eventually(() -> api.device.getStatus3().isPortrait()));
			// The screen is drawn on black: the part that is not black is the turned screen.
			final BufferedImage last = ImageIO.read(new ByteArrayInputStream(frames.get(frames.size() - 1)));
			int width = 0;
			int height = 0;
			for (int y = 0; y < last.getHeight(); y++) {
				for (int x = 0; x < last.getWidth(); x++) {
					if (new Color(last.getRGB(x, y)).getRed() + new Color(last.getRGB(x, y)).getGreen() > 60) {
						width = Math.max(width, Math.abs(2 * x - last.getWidth()));
						height = Math.max(height, Math.abs(2 * y - last.getHeight()));
					}
				}
			}
			assertTrue(width + " x " + height, width > height * 3 / 2);
		}
	}

	@Test(timeout = 30000)
	public void callsBeforeOpenAreRefused() throws Exception {
		try (LocalApi other = new LocalApi()) {
			LocalApi.assertError(ErrorCode2.DEVICE_ILLEGAL_STATE, () -> other.device.getStatus3());
			LocalApi.assertError(ErrorCode2.DEVICE_ILLEGAL_STATE,
					() -> other.device.captureScreenShot3(new ScreenShotType("shot", folder.getRoot().getPath())));
			LocalApi.assertError(ErrorCode2.DEVICE_ILLEGAL_STATE,
					() -> other.device.startRecording3(new RecordingSettings("movie", folder.getRoot().getPath())));
			LocalApi.assertError(ErrorCode2.DEVICE_ILLEGAL_STATE,
					() -> other.device.installAndLaunch3(ByteBuffer.wrap(new byte[] { 1 })));
		}
	}

	@Test(timeout = 30000)
	public void setDummyGpsLocation() throws Exception {
		api.device.setDummyGpsLocation3(new GpsLocation(35.6, 139.7));
		assertLogged("lab-a1: user action setDummyGpsLocation latitude=35.6 longitude=139.7");
	}

	@Test(timeout = 30000)
	public void rotate() throws Exception {
		api.device.rotateToLandscape3();
		assertTrue(eventually(() -> !api.device.getStatus3().isPortrait()));
		// Opened again while turned, it is shown turned.
		api.device.close3();
		api.devices("lab-a1");
		api.device.open3("lab-a1");
		assertTrue(eventually(() -> !api.device.getStatus3().isPortrait()));
		final ScreenShotResult shot = api.device.captureScreenShot3(new ScreenShotType("landscape", folder.getRoot().getPath()));
		assertTrue(shot.getWidth() > shot.getHeight());
		api.device.rotateToPortrait();
		assertTrue(eventually(() -> api.device.getStatus3().isPortrait()));
	}

	@Test(timeout = 30000)
	public void enableAndDisableAdb() throws Exception {
		// The adb command the proxy runs ("adb connect HOST:PORT"); true stands in for it.
		assertNotNull(api.device.enableAdb3("/bin/true").getAdbConnection());
		assertTrue(api.device.getStatus3().isAdbEnabled());
		api.device.disableAdb3();
		assertFalse(api.device.getStatus3().isAdbEnabled());
		assertLogged("lab-a1: user action setAdbEnabled value=false");
	}

	@Test(timeout = 30000)
	public void setLocale() throws Exception {
		api.device.setLocale3(new LocaleInfo2("ja").setCountry("JP"));
		assertLogged("lab-a1: user action setLocale locale=ja_JP");
	}

	@Test(timeout = 30000)
	public void enableAndDisableWifi() throws Exception {
		api.device.disableWifi3();
		assertLogged("lab-a1: user action setWifiEnabled value=false");
		assertFalse(api.device.getStatus3().isWifiEnabled());
		api.device.enableWifi3();
		assertLogged("lab-a1: user action setWifiEnabled value=true");
	}

	@Test(timeout = 30000)
	public void captureWebPages() throws Exception {
		api.device.captureWebPages3(Arrays.asList("http://example.test/"), folder.getRoot().getPath());
		assertTrue(eventually(() -> !FileUtils.listFiles(folder.getRoot(), new String[] { "jpg" }, true).isEmpty()));
	}

	@Test(timeout = 30000)
	public void returnDeviceForcibly() throws Exception {
		try (LocalApi other = new LocalApi()) {
			other.device.open3("lab-i1");
			assertEquals(10, Rentals.minutes(rule.lab, "lab-i1"));
			other.device.returnDeviceForcibly3();
			assertEquals(0, Rentals.minutes(rule.lab, "lab-i1"));
			assertFalse(Rentals.launched(rule.lab, "lab-i1"));
		}
	}
}
