package com.syraro.rdt.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.screenshot.Device;
import app.screenshot.DeviceService;
import app.screenshot.ErrorCode2;
import app.screenshot.RentalService;
import app.screenshot.ServiceException2;
import app.screenshot.ServicePort2;

import java.io.Closeable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

/** A caller of the headless server: plain sockets on its two ports, as other programs connect. */
final class LocalApi implements Closeable {
	interface Call {
		void run() throws Exception;
	}

	final TSocket mainSocket = new TSocket("localhost", ServicePort2.MAIN_SERVICE_PORT.getValue());
	final TSocket deviceSocket = new TSocket("localhost", ServicePort2.DEVICE_SERVICE_PORT.getValue());
	final RentalService.Client rental = new RentalService.Client(new TBinaryProtocol(mainSocket));
	final DeviceService.Client device = new DeviceService.Client(new TBinaryProtocol(deviceSocket));

	LocalApi() throws Exception {
		mainSocket.open();
		deviceSocket.open();
	}

	/** The listed devices by id, once the lab server's pushes after login have brought these. */
	Map<String, Device> devices(final String... ids) throws Exception {
		final Map<String, Device> devices = new HashMap<>();
		for (int i = 0; i < 100 && !devices.keySet().containsAll(Arrays.asList(ids)); i++) {
			Thread.sleep(100);
			for (final Device device : rental.getDevices3()) {
				devices.put(device.getDeviceId(), device);
			}
		}
		assertTrue(devices.keySet().containsAll(Arrays.asList(ids)));
		return devices;
	}

	static void assertError(final ErrorCode2 expected, final Call call) throws Exception {
		try {
			call.run();
			fail("no " + expected);
		} catch (final ServiceException2 e) {
			assertEquals(expected, e.getErrorCode());
		}
	}

	/** Waits up to 5 s for the condition. */
	static boolean eventually(final Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 50; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Override
	public void close() {
		mainSocket.close();
		deviceSocket.close();
	}
}
