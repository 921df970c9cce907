package stubs.labserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.SkinType;

/**
 * A lab device rented and launched for a test, as the stand-in's rental service hands it out
 * after prepareForLaunching: its device host lets the launch token in.
 */
public final class LaunchedDevice {
	public static RentedDevice launch(final LabServer lab, final String deviceId, final String userName) {
		synchronized (lab) {
			final long now = System.currentTimeMillis();
			final LabServer.Rental rental = new LabServer.Rental(lab.devices.get(deviceId), lab.users.get(userName),
					lab.newToken(), now, now + 3600000);
			rental.launchedToken = lab.newToken();
			lab.rentals.put(deviceId, rental);
			final RentedDevice device = new RentedDevice();
			device.setDeviceInfo(rental.device.info);
			device.setUserName(userName);
			device.setLaunchedLoginToken(rental.launchedToken);
			device.setRemainingMillis(rental.end - now);
			return device;
		}
	}

	/** One blank front skin at half the device's size, as the client makes when a model has none. */
	public static SkinPack skinPack(final RentedDevice device) throws IOException {
		final Skin skin = new Skin();
		skin.setType(SkinType.FRONT_ONLY);
		skin.setWidth(device.getDeviceInfo().getWidth() / 2);
		skin.setHeight(device.getDeviceInfo().getHeight() / 2);
		skin.setDisplayArea(new DisplayArea(0, 0, skin.getWidth(), skin.getHeight()));
		skin.setButtons(new ArrayList<>());
		skin.setHiddenButtons(new ArrayList<>());
		final ByteArrayOutputStream background = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(skin.getWidth(), skin.getHeight(), BufferedImage.TYPE_INT_ARGB), "png", background);
		skin.setBackground(background.toByteArray());
		final SkinPack skinPack = new SkinPack();
		skinPack.setSkins(Collections.singletonList(skin));
		skinPack.setModelName("default");
		return skinPack;
	}

	private LaunchedDevice() {
	}
}
