package jp.co.bravanix.amdslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.Service;

import org.junit.Test;

/** Runs on Debian's libimobiledevice, with or without a usbmuxd on the machine. */
public class AppleDeviceListServiceTest {

	@Test(timeout = 30000)
	public void startsAndStopsWithNoDevice() {
		AppleDeviceListService service = new AppleDeviceListService();

		service.startAsync().awaitRunning();
		assertTrue(service.isRunning());
		service.stopAsync().awaitTerminated();
		assertEquals(Service.State.TERMINATED, service.state());
	}
}
