package stubs.labserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.model.rental.DeviceRentalController;
import com.syraro.rdt.client.view.devicescreen.PhoneWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;

import org.jdeferred.Promise;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;

/**
 * Rents lab-a1 on the stand-in through the rental controller and opens its window as Mediator
 * does; the tests then use the window as a user would, the last one turning the device.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteDeviceWindowTest {
	@ClassRule
	public static LabServerRule rule = new LabServerRule();

	private static DeviceModel device;
	private static volatile PhoneWindow window;
	private static DeviceHost host;

	@BeforeClass
	public static void rentAndLaunch() throws Exception {
		DeviceListsModel lists = new DeviceListsModel(new DeviceRentalController() {
			@Override
			protected void bindExecutors(DeviceModel model) {
				model.initialize();
			}
		});
		lists.initialize();
		lists.launchedDevicesObservable.addListener(new ListEventListener<DeviceModel>() {
			@Override
			public void onAdded(ListEvent<DeviceModel> e) {
				device = e.getElement();
				window = new PhoneWindow(device);
				window.showRelativeTo(null, 2);
			}

			@Override
			public void onRemoved(ListEvent<DeviceModel> e) {
			}
		});
		done(lists.startAsync());
		done(lists.saveCredentialsAsync("bob", "bob-pass"));
		host = rule.lab.devices.get("lab-a1");
		await(() -> !lists.notRentedDevicesObservable.isEmpty());
		for (NotRentedDevice notRented : lists.notRentedDevicesObservable) {
			if (notRented.getDeviceInfo().getDeviceId().equals("lab-a1")) {
				done(lists.rentDeviceAsync(notRented, 10, false, CallerType.GUI));
			}
		}
		await(() -> window != null && device.mediaManager.originalImageOfDisplayProperty.get() != null);
		// the best quality, as View > Screen quality gives it, so that frames compare with the host's
		device.mediaManager.captureQualityHolder.set(90);
	}

	/** The last frame the window got is what the host draws now, give or take the JPEG's error. */
	private static boolean frameIsHostsScreen() {
		BufferedImage frame = device.mediaManager.originalImageOfDisplayProperty.get();
		BufferedImage drawn = host.draw(frame.getWidth(), frame.getHeight());
		int wrong = 0;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				for (int shift = 0; shift < 24; shift += 8) {
					if (Math.abs((frame.getRGB(x, y) >> shift & 0xff) - (drawn.getRGB(x, y) >> shift & 0xff)) > 64) {
						wrong++;
					}
				}
			}
		}
		return wrong < frame.getWidth() * frame.getHeight() / 1000;
	}

	@Test
	public void frameShowsTheHostsScreen() throws Exception {
		await(RemoteDeviceWindowTest::frameIsHostsScreen);
	}

	@Test
	public void touchAndKeyReachTheHost() throws Exception {
		final Component screen = window.getFocusTraversalPolicy().getInitialComponent(window);
		final Rectangle area = device.mediaManager.areaOfDisplayProperty.get();
		final Point p = new Point(area.width / 3, area.height / 4);
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				screen.dispatchEvent(new MouseEvent(screen, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				screen.dispatchEvent(new KeyEvent(screen, id, System.currentTimeMillis(), 0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
			}
		});
		final Point expected = new Point(p.x * 1080 / area.width, p.y * 2340 / area.height);
		// and the mark the host draws there comes back in the next frames
		await(() -> expected.equals(host.touch()) && host.keys().contains("HOME") && frameIsHostsScreen());
	}

	@Test
	public void turningTheDeviceTurnsTheFrame() throws Exception {
		done(device.controlManager.rotateDeviceAsync());
		await(() -> device.settings.viewRotationView.get() == DisplayRotation.ROTATION_90);
		await(() -> {
			BufferedImage view = device.mediaManager.viewImageOfDisplayProperty.get();
			return view.getWidth() > view.getHeight() && window.getContentPane().getWidth() > window.getContentPane().getHeight();
		});
	}

	private static void done(Promise<Void, Throwable, Void> promise) throws InterruptedException {
		promise.waitSafely();
		assertEquals(Promise.State.RESOLVED, promise.state());
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			assertTrue("timed out", i < 200);
			Thread.sleep(100);
		}
	}
}
