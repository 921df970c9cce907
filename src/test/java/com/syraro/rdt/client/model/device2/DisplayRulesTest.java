package com.syraro.rdt.client.model.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.shared.util.ThreadUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;

import tv.solnetor.cloudtestlab.thrift.Button;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PixelFormat;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.SkinType;

/**
 * The window's size and the device coordinates of a click or the key of a skin button, as
 * DisplayController and ControlManager work them out from the rotation, on a 1080x2340 device
 * shown at half size inside a 600x1250 skin with a HOME button below the display.
 */
public class DisplayRulesTest {
	/** Records the pointer and key events it gets; each pointer DOWN takes a while to arrive. */
	private static final class Recorder extends AbstractDevice {
		final List<String> events = new CopyOnWriteArrayList<>();

		@Override
		void sendPointerEvent(PointerEventType type, int x, int y) {
			if (type == PointerEventType.DOWN) {
				ThreadUtils.sleep(100);
			}
			events.add(type + " " + x + "," + y);
		}

		@Override
		void sendKeyEvent(KeyEventType type, KeyCode keyCode, int nativeKey) {
			events.add(type + " " + keyCode);
		}
	}

	private final Recorder device = new Recorder();

	private DeviceModel launch(String modelName, DisplayRotation rotation) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 1250, BufferedImage.TYPE_INT_ARGB), "png", png);
		Skin skin = new Skin(SkinType.FRONT_ONLY, 600, 1250, ByteBuffer.wrap(png.toByteArray()), new DisplayArea(30, 40, 540, 1170),
				Collections.singletonList(new Button(250, 1215, 100, 30, KeyCode.HOME)), new ArrayList<>(), false);
		DeviceModel model = new DeviceModel(null, modelName, new SkinPack(1, modelName, "", "", Collections.singletonList(skin)), device);
		model.initialize();
		model.properties.deviceInfoSource.set(new DeviceInfo().setModelName(modelName).setAndroidVersion("13"));
		model.properties.displayInfoSource.set(new DisplayInfo(1080, 2340, PixelFormat.RGBA_8888, 400, 400));
		model.statusManager.realRotationSource.set(rotation);
		model.startSync();
		return model;
	}

	/** Clicks at x,y on the shown screen and returns what the device got, DOWN first. */
	private List<String> click(DeviceModel model, int x, int y) throws Exception {
		model.mediaManager.updateImageSizes(model.settings.computeDisplaySize(null));
		device.events.clear();
		model.controlManager.sendPointerEvent(PointerEventType.DOWN, new Point(x, y), false, false);
		model.controlManager.sendPointerEvent(PointerEventType.UP, new Point(x, y), false, false);
		return twoEvents();
	}

	private List<String> twoEvents() throws InterruptedException {
		for (int i = 0; device.events.size() < 2; i++) {
			assertTrue("timed out", i < 100);
			Thread.sleep(50);
		}
		return device.events;
	}

	private static void await(DeviceModel model, DisplayRotation rotation) throws InterruptedException {
		for (int i = 0; model.settings.viewRotationView.get() != rotation; i++) {
			assertTrue("timed out", i < 100);
			Thread.sleep(50);
		}
	}

	@Test
	public void sizeAndClicksFollowTheRotation() throws Exception {
		DeviceModel model = launch("Lab Phone", DisplayRotation.ROTATION_0);
		// 25% of the device's pixels for an Android device 1080 or more pixels wide
		assertEquals(new Dimension(300, 625), model.settings.computeDisplaySize(null));
		assertEquals(Arrays.asList("DOWN 400,1200", "UP 400,1200"), click(model, 100, 300));

		// Android takes the turned screen's own coordinates.
		model.statusManager.realRotationSource.set(DisplayRotation.ROTATION_90);
		await(model, DisplayRotation.ROTATION_90);
		assertEquals(new Dimension(625, 300), model.settings.computeDisplaySize(null));
		assertEquals(Arrays.asList("DOWN 400,800", "UP 400,800"), click(model, 100, 200));
		// the skin's bottom edge is now on the right
		device.events.clear();
		model.controlManager.pressButtonAt(615, 150);
		model.controlManager.releasePressedButton(615, 150);
		assertEquals(Arrays.asList("DOWN HOME", "UP HOME"), twoEvents());

		// A fixed rotation wins over the device's own; the click is turned into the device's.
		model.settings.fixRotation(DisplayRotation.ROTATION_0);
		await(model, DisplayRotation.ROTATION_0);
		assertEquals(new Dimension(300, 625), model.settings.computeDisplaySize(null));
		assertEquals(Arrays.asList("DOWN 1200,680", "UP 1200,680"), click(model, 100, 300));
	}

	@Test
	public void appleTakesClicksInItsNaturalOrientation() throws Exception {
		// turned before the window opens
		DeviceModel model = launch("iPhone 13", DisplayRotation.ROTATION_90);
		await(model, DisplayRotation.ROTATION_90);
		// 60% of the device's pixels for an iOS device 768 to 1535 pixels wide
		assertEquals(new Dimension(1500, 720), model.settings.computeDisplaySize(null));
		assertEquals(Arrays.asList("DOWN 810,585", "UP 810,585"), click(model, 351, 162));
	}
}
