package com.syraro.rdt.client.service;

import static com.syraro.rdt.client.service.LocalApi.assertError;
import static com.syraro.rdt.client.service.LocalApi.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screenshot.Device;
import app.screenshot.DevicePlatform;
import app.screenshot.ErrorCode2;
import app.screenshot.ServiceException2;

import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;
import stubs.labserver.Rentals;

/**
 * RentalService on port 10048 against the lab-server stand-in, and the server's error paths. The
 * tests share one connection: closing a main connection logs out whatever session is active.
 */
public class RentalServiceTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(final Properties data) {
			// Rentals of one minute: the automatic extension, a minute before the end, is due at once.
			data.setProperty("rental.unitMinutes", "1");
		}
	};

	private static DeviceFarmService service;
	private static LocalApi api;

	@BeforeClass
	public static void startService() throws Exception {
		// As MainForServer --headless starts it.
		service = new DeviceFarmService();
		service.startAsync().awaitRunning();
		api = new LocalApi();
	}

	@AfterClass
	public static void stopService() {
		api.close();
		service.stopAsync().awaitTerminated();
	}

	@Test(timeout = 30000)
	public void loginListsTheLabDevicesAndLogoutEndsTheSession() throws Exception {
		api.rental.login3("alice", "alice-pass");
		// lab-t1 is missing while another user's rental of it lasts.
		final Map<String, Device> devices = api.devices("lab-a1", "lab-i1");
		assertEquals("Lab Phone A1", devices.get("lab-a1").getProductName());
		assertEquals(DevicePlatform.ANDROID, devices.get("lab-a1").getOsType());
		assertEquals(1080, devices.get("lab-a1").getDisplayWidth());
		assertEquals(DevicePlatform.IOS, devices.get("lab-i1").getOsType());
		assertEquals("Lab iPhone 13", devices.get("lab-i1").getProductName());

		api.rental.logout3();
		assertTrue(api.rental.getDevices3().isEmpty());
		api.rental.login3("bob", "bob-pass");
		api.rental.logout3();
	}

	@Test(timeout = 60000)
	public void setMaxRentalMinutesBoundsTheAutomaticExtension() throws Exception {
		api.rental.login3("bob", "bob-pass");
		try {
			api.devices("lab-t1");
			// One more unit would pass the limit: no extension.
			api.rental.setMaxRentalMinutes3(1);
			api.device.open3("lab-t1");
			Thread.sleep(1000);
			assertEquals(1, Rentals.minutes(rule.lab, "lab-t1"));
			api.device.close3();

			api.rental.setMaxRentalMinutes3(2);
			// The extension, due at once, is skipped when it meets the lab server's notice of the
			// launch, which lists the rental anew: then the device is opened again.
			for (int i = 0; i < 3 && Rentals.minutes(rule.lab, "lab-t1") < 2; i++) {
				// Listed again once the lab server tells that it is no longer launched.
				api.devices("lab-t1");
				api.device.open3("lab-t1");
				eventually(() -> Rentals.minutes(rule.lab, "lab-t1") == 2);
				api.device.close3();
			}
			assertEquals(2, Rentals.minutes(rule.lab, "lab-t1"));
		} finally {
			api.rental.logout3();
		}
	}

	@Test(timeout = 30000)
	public void errorPaths() throws Exception {
		assertError(ErrorCode2.DEVICE_ILLEGAL_STATE, () -> api.device.open3("lab-a1"));
		assertError(ErrorCode2.ILLEGAL_STATE, () -> api.rental.logout3());
		assertError(ErrorCode2.AUTHENTICATION_FAILED, () -> api.rental.login3("alice", "wrong"));

		api.rental.login3("alice", "alice-pass");
		try {
			assertError(ErrorCode2.AUTHENTICATION_FAILED, () -> api.rental.login3("bob", "bob-pass"));
			assertError(ErrorCode2.DEVICE_NOT_FOUND, () -> api.device.open3("no-such-device"));
		} finally {
			api.rental.logout3();
		}
	}

	@Test(timeout = 60000)
	public void closedConnectionsReleaseTheDeviceAndLogOut() throws Exception {
		final LocalApi first = new LocalApi();
		first.rental.login3("alice", "alice-pass");
		first.devices("lab-a1");
		first.device.open3("lab-a1");
		assertTrue(Rentals.launched(rule.lab, "lab-a1"));

		first.deviceSocket.close();
		assertTrue(eventually(() -> !Rentals.launched(rule.lab, "lab-a1")));

		first.mainSocket.close();
		assertTrue(eventually(() -> {
			try {
				api.rental.login3("bob", "bob-pass");
				return true;
			} catch (final ServiceException2 e) {
				return false;
			}
		}));
		api.rental.logout3();
	}
}
