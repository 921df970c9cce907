package com.syraro.rdt.client.service;

import static com.syraro.rdt.client.service.LocalApi.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.screenshot.ServicePort2;

import com.google.common.util.concurrent.Service;

import java.net.ServerSocket;

import org.junit.Test;

/** DeviceFarmService's start when one of its ports is taken. */
public class DeviceFarmServiceStartTest {
	@Test(timeout = 30000)
	public void aTakenPortFailsTheStartAndFreesTheOther() throws Exception {
		final DeviceFarmService service = new DeviceFarmService();
		try (ServerSocket taken = new ServerSocket(ServicePort2.DEVICE_SERVICE_PORT.getValue())) {
			service.startAsync().awaitRunning();
			fail();
		} catch (final IllegalStateException e) {
			assertEquals(Service.State.FAILED, service.state());
		}
		// The main server, started first, is stopped again: its thread ends and its port is free.
		assertTrue(eventually(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Main server"))));
		new ServerSocket(ServicePort2.MAIN_SERVICE_PORT.getValue()).close();
	}
}
