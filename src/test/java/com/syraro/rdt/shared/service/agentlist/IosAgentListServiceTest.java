package com.syraro.rdt.shared.service.agentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.agent.ScreenShotDiffService;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubs.ios.IosDevice;
import stubs.ios.IosDeviceStandIn;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;

/**
 * MainForDevice2's joining (DefaultAgentListService.create) with the iOS device stand-in behind
 * the usbmuxd stand-in at the USBMUXD_SOCKET_ADDRESS the build sets, through Debian's
 * libimobiledevice and ideviceinstaller.
 */
public class IosAgentListServiceTest {

	@Test(timeout = 180000)
	public void anAttachedIosDeviceGetsAnAgentThatTakesATouchShowsItInstallsAnAppAndEndsWithTheDevice() throws Exception {
		String address = System.getenv("USBMUXD_SOCKET_ADDRESS");
		assertNotNull("USBMUXD_SOCKET_ADDRESS must name the tests' own usbmuxd", address);
		String udid = "0123456789abcdef0123456789abcdef51000001";
		ServerSocket usbmuxd = IosDeviceStandIn.serve(new IosDevice(udid), Integer.parseInt(address.split(":")[1]));
		AgentListService service = DefaultAgentListService.create();
		BlockingQueue<DeviceAgent> started = new LinkedBlockingQueue<>();
		service.getEventBus().register(new Object() {
			@Subscribe
			public void onAgentEvent(AgentListService.AgentEvent event) {
				if (event.getAgent().getState() != DeviceAgent.AgentState.INSTANTIATED) {
					started.add(event.getAgent());
				}
			}
		});
		service.startAsync().awaitRunning();
		try {
			DeviceAgent agent = started.poll(120, TimeUnit.SECONDS);
			assertNotNull("no agent started", agent);
			assertEquals(DeviceAgent.AgentState.STARTED, agent.getState());
			assertEquals("iPhone 5s", agent.getModel());
			assertEquals("12.5.7", agent.getOsVersion());

			agent.sendPointerEvent(PointerEventType.DOWN, 100, 200);
			ScreenShotDiffService screen = agent.getScreenshotdProxy();
			try {
				screen.setScreenshotRegion(320, 568);
				List<ScreenShotDiff> diffs = screen.getScreenShotDiffs(50);
				while (diffs.isEmpty()) {
					Thread.sleep(100);
					diffs = screen.getScreenShotDiffs(50);
				}
				BufferedImage frame = ImageIO.read(new ByteArrayInputStream(diffs.get(0).getJpegData()));
				assertEquals(320, frame.getWidth());
				Color touched = new Color(frame.getRGB(50, 100));
				assertTrue(touched.toString(), touched.getRed() > 200 && touched.getGreen() < 80);
			} finally {
				screen.reset();
			}

			assertTrue(agent.installApplication(Files.readAllBytes(Paths.get("src/main/resources/agent/iWebDriver.ipa"))));
			assertEquals(List.of("jp.co.nttr-tech.development.iphonedriver"), agent.getIosDevice()
					.getUserApplicationPackageNames());

			// the device leaves with its usbmuxd: the removal, which can no longer ask the device
			// anything, stops its agent
			usbmuxd.close();
			while (service.getAgent(udid) != null) {
				Thread.sleep(100);
			}
			assertEquals(DeviceAgent.AgentState.STOPPED, agent.getState());
		} finally {
			service.stopAsync().awaitTerminated();
		}
	}
}
