package stubs.labserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.model.rental.DeviceRentalController;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.movie.MovieWriterTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdeferred.Promise;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.sound.CaptureMixerProvider;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;

/**
 * The remote window's device functions, called as the window calls them, on devices rented and
 * launched through the rental controller against the lab stand-in: lab-a1 offers them all, with
 * the Android device stand-in behind its adb stream; lab-t1 is set up without dummy GPS and web
 * page capture, and the stand-in's data give it no reset and no sound.
 */
public class DeviceFunctionsTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(final Properties data) {
			data.setProperty("device.lab-t1.dummyGps", "false");
			data.setProperty("device.lab-t1.webCapture", "false");
		}
	};
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	static DeviceListsModel lists;
	static DeviceModel a1;
	static DeviceModel t1;

	@BeforeClass
	public static void launch() throws Exception {
		lists = new DeviceListsModel(new DeviceRentalController() {
			@Override
			protected void bindExecutors(final DeviceModel model) {
				model.initialize();
			}
		});
		lists.initialize();
		lists.startSync();
		lists.saveCredentials("bob", "bob-pass");
		a1 = rentAndLaunch("lab-a1");
		t1 = rentAndLaunch("lab-t1");
		// as the window's device panel does once it has its size
		await(a1.mediaManager.updateImageSizes(a1.settings.computeDisplaySize((JFrame) null)));
	}

	private static DeviceModel rentAndLaunch(final String id) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (final NotRentedDevice device : lists.notRentedDevicesObservable.toArray(new NotRentedDevice[0])) {
				if (device.getDeviceInfo().getDeviceId().equals(id)) {
					lists.rentDevice(device, 10, false, CallerType.GUI);
					for (int j = 0; j < 100; j++) {
						for (final DeviceModel model : lists.launchedDevicesObservable.toArray(new DeviceModel[0])) {
							if (model.deviceId.equals(id)) {
								return model;
							}
						}
						Thread.sleep(50);
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(id + " not launched");
	}

	/** Waits for the promise, then for its callbacks, which run on the event thread. */
	private static void await(final Promise<?, ?, ?> promise) throws Exception {
		promise.waitSafely(10000);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue("failed: " + promise.state(), promise.isResolved());
	}

	private static List<Object> shown(final DeviceModel model) {
		return rule.lab.devices.get(model.deviceId).shown();
	}

	@Test
	public void installsAnAppFromAFileAndLaunchesIt() throws Exception {
		final File apk = folder.newFile("hello.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("<manifest package=\"com.example.hello\"/>".getBytes(StandardCharsets.UTF_8));
		}
		await(a1.controlManager.installApplication(apk));
		assertEquals("com.example.hello", shown(a1).get(0));
		assertEquals(List.of("com.example.hello"), shown(a1).get(1));
	}

	@Test
	public void opensAUrl() throws Exception {
		await(a1.controlManager.openUrl("http://example.com/page"));
		assertEquals("http://example.com/page", shown(a1).get(2));
	}

	@Test
	public void setsThePhoneLanguage() throws Exception {
		assertEquals(List.of(Locale.US, Locale.JAPAN, Locale.GERMANY, Locale.FRANCE), List.of(a1.properties.availableLocales.toArray()));
		await(a1.statusManager.locale.request(Locale.GERMANY));
		assertEquals("de_DE", shown(a1).get(5));
		assertEquals(Locale.GERMANY, a1.statusManager.locale.get());
	}

	@Test
	public void setsADummyGpsLocationWhereSupported() throws Exception {
		assertTrue(a1.properties.isDummyGpsSupported.get());
		await(a1.controlManager.setDummyGpsLocationAsync(35.681, 139.767));
		assertEquals("35.68100, 139.76700", shown(a1).get(3));
		assertFalse(t1.properties.isDummyGpsSupported.get());
		final Promise<?, ?, ?> refused = t1.controlManager.setDummyGpsLocationAsync(35.681, 139.767);
		refused.waitSafely(10000);
		assertTrue(refused.isRejected());
		assertEquals(null, shown(t1).get(3));
	}

	@Test
	public void turnsWifiOffAndOn() throws Exception {
		assertTrue(a1.statusManager.isWifiEnabled.get());
		await(a1.statusManager.isWifiEnabled.request(false));
		assertEquals(false, shown(a1).get(4));
		assertFalse(a1.statusManager.isWifiEnabled.get());
		await(a1.statusManager.isWifiEnabled.request(true));
		assertEquals(true, shown(a1).get(4));
	}

	@Test
	public void deletesAppDataAndPackagesRebootsAndResets() throws Exception {
		await(t1.controlManager.openUrl("http://example.com/"));
		await(t1.controlManager.deleteApplicationData());
		assertEquals(null, shown(t1).get(2));
		await(t1.controlManager.deleteNormalInstalledApps());
		assertEquals("installed apps deleted", shown(t1).get(6));
		assertTrue(t1.properties.isRebootSupported.get());
		await(t1.controlManager.rebootDevice());
		assertTrue(String.valueOf(shown(t1).get(6)).startsWith("rebooted"));
		assertFalse(t1.properties.isResetSupported.get());
		assertTrue(a1.properties.isResetSupported.get());
		await(a1.statusManager.isWifiEnabled.request(false));
		await(a1.controlManager.resetDevice());
		assertTrue(String.valueOf(shown(a1).get(6)).startsWith("factory reset"));
		assertEquals(true, shown(a1).get(4));
	}

	@Test
	public void capturesWebPagesToAFolder() throws Exception {
		final File out = folder.newFolder("captures");
		final String[] urls = { "http://example.com/a", "http://example.com/b?c" };
		await(a1.controlManager.captureWebPagesAsync(urls, out, true));
		await(t1.controlManager.captureWebPagesAsync(urls, out, true));
		for (final String url : urls) {
			final File dir = new File(out, url.replace("://", "_").replace('/', '_').replace('?', '_'));
			for (final String name : new String[] { "FIRSTVIEW_Lab Phone A1_lab-a1.jpg", "FULLVIEW_Lab Phone A1_lab-a1.jpg",
					"FIRSTVIEW_Lab Tab T1 (free)_lab-t1.jpg" }) {
				assertNotNull(name, ImageIO.read(new File(dir, name)));
			}
			assertTrue(ImageIO.read(new File(dir, "FULLVIEW_Lab Phone A1_lab-a1.jpg")).getHeight() > ImageIO.read(new File(dir, "FIRSTVIEW_Lab Phone A1_lab-a1.jpg")).getHeight());
		}
	}

	@Test
	public void recordsTheScreenToAMotionJpegAvi() throws Exception {
		final File movie = folder.newFile("screen.avi");
		await(a1.controlManager.openUrl("http://example.com/"));
		Thread.sleep(400);
		await(a1.logs.startRecordingAsync(movie));
		assertTrue(a1.logs.recordingState.get());
		for (final String page : new String[] { "first", "second" }) {
			Thread.sleep(400);
			await(a1.controlManager.openUrl("http://example.com/" + page));
		}
		Thread.sleep(400);
		await(a1.logs.stopRecordingAsync());
		assertFalse(a1.logs.recordingState.get());
		// a frame each 50 ms from the first change on, showing the first page, then the second
		final List<BufferedImage> frames = MovieWriterTest.readFrames(movie);
		assertTrue(frames.size() + " frames", frames.size() >= 14);
		int changes = 0;
		for (int i = 1; i < frames.size(); i++) {
			changes += differ(frames.get(i - 1), frames.get(i)) ? 1 : 0;
		}
		// (a frame of the screen before may come first, when its update is late)
		assertTrue(changes + " changes", changes == 1 || changes == 2);
		assertTrue(differ(frames.get(0), frames.get(frames.size() - 1)));
	}

	private static boolean differ(final BufferedImage a, final BufferedImage b) {
		int count = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				count += Math.abs((a.getRGB(x, y) & 0xff) - (b.getRGB(x, y) & 0xff)) > 64 ? 1 : 0;
			}
		}
		return count > 50;
	}

	@Test
	public void filtersTheScreenForColourVision() throws Exception {
		final BufferedImage before = copy(a1.mediaManager.viewImageOfDisplayProperty.get());
		await(a1.controlManager.invokeCommandAsync("setColorVisionFilter", "mode", "protan", null, null, null, null));
		a1.mediaManager.colorVisionFilterModeHolder.set(ColorBlindFilter.ColorBlindType.PROTAN);
		await(a1.controlManager.openUrl("http://example.com/filtered"));
		Thread.sleep(500);
		final BufferedImage after = copy(a1.mediaManager.viewImageOfDisplayProperty.get());
		a1.mediaManager.colorVisionFilterModeHolder.set(ColorBlindFilter.ColorBlindType.NORMAL);
		final ColorBlindFilter protan = new ColorBlindFilter();
		protan.setMode(ColorBlindFilter.ColorBlindType.PROTAN);
		final int x = 3;
		final int y = before.getHeight() - 3;
		assertTrue(before.getRGB(x, y) != after.getRGB(x, y));
		assertEquals(protan.simulate(copy(before)).getRGB(x, y), after.getRGB(x, y));
	}

	private static BufferedImage copy(final BufferedImage image) {
		final BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		synchronized (image) {
			copy.getGraphics().drawImage(image, 0, 0, null);
		}
		return copy;
	}

	@Test
	public void playsTheDevicesSound() throws Exception {
		assertTrue(a1.properties.isSoundSupported.get());
		assertFalse(t1.properties.isSoundSupported.get());
		await(a1.statusManager.isSoundEnabled.request(true));
		Thread.sleep(1000);
		await(a1.statusManager.isSoundEnabled.request(false));
		final byte[] pcm;
		synchronized (CaptureMixerProvider.played) {
			pcm = CaptureMixerProvider.played.toByteArray();
		}
		// the stand-in's 440 Hz tone: loud, and crossing zero about 880 times a second
		int peak = 0;
		int crossings = 0;
		for (int i = 2; i + 1 < pcm.length; i += 2) {
			final short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			final short previous = (short) ((pcm[i - 2] & 0xff) | (pcm[i - 1] << 8));
			peak = Math.max(peak, Math.abs(sample));
			crossings += (previous < 0) != (sample < 0) ? 1 : 0;
		}
		final double seconds = pcm.length / 2 / 8000.0;
		assertTrue(seconds + " s played", seconds > 0.5);
		assertTrue("peak " + peak, peak > 3000);
		assertEquals(880, crossings / seconds, 40);
	}

	@Test
	public void connectsAdbToTheRemoteDevice() throws Exception {
		a1.statusManager.adbCommandPath.set("adb");
		await(a1.statusManager.isAdbEnabled.request(true));
		try {
			final String serial = a1.statusManager.adbDeviceId.get();
			assertEquals("StandIn A1", adb("-s", serial, "shell", "getprop", "ro.product.model").trim());
		} finally {
			await(a1.statusManager.isAdbEnabled.request(false));
			adb("kill-server");
		}
	}

	/** Debian's adb, on the tests' own adb server port (ANDROID_ADB_SERVER_PORT). */
	private static String adb(final String... args) throws Exception {
		final String[] command = new String[args.length + 1];
		command[0] = "adb";
		System.arraycopy(args, 0, command, 1, args.length);
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor(30, TimeUnit.SECONDS);
		return out;
	}
}
