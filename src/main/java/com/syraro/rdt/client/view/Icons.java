/*
 * Holds the client's shared icons, loaded once when the class is first initialized and kept in
 * static fields. Each 16x16 icon is resolved through IconsFactory relative to this class's
 * package, so a path such as icon/16x16/view.png is looked up beside this class rather than at the
 * classpath root. One larger AWT image is read separately with ImageIO in a static block. The
 * private constructor leaves the class as a holder of constants only.
 */
package com.syraro.rdt.client.view;

import com.jidesoft.icons.IconsFactory;
import com.syraro.utils.proguard.DoNotObfuscateClassName;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;

@DoNotObfuscateClassName
public class Icons {
	/**
	 * All icons below share this pattern: the path is relative to the class's package, and every
	 * field is created during class initialization, in declaration order.
	 */
	public static final Icon view = IconsFactory.getImageIcon(Icons.class, "icon/16x16/view.png");
	public static final Icon home = IconsFactory.getImageIcon(Icons.class, "icon/16x16/home.png");
	public static final Icon menu = IconsFactory.getImageIcon(Icons.class, "icon/16x16/menu.png");
	public static final Icon back = IconsFactory.getImageIcon(Icons.class, "icon/16x16/back.png");
	public static final Icon volumeMute = IconsFactory.getImageIcon(Icons.class, "icon/16x16/volume_mute.png");
	public static final Icon volumeUp = IconsFactory.getImageIcon(Icons.class, "icon/16x16/volume_up.png");
	public static final Icon volumeDown = IconsFactory.getImageIcon(Icons.class, "icon/16x16/volume_down.png");
	public static final Icon wifi = IconsFactory.getImageIcon(Icons.class, "icon/16x16/wifi.png");
	public static final Icon wifiOff = IconsFactory.getImageIcon(Icons.class, "icon/16x16/wifi_off.png");
	public static final Icon rotation = IconsFactory.getImageIcon(Icons.class, "icon/16x16/rotation.png");
	public static final Icon gps = IconsFactory.getImageIcon(Icons.class, "icon/16x16/gps.png");
	public static final Icon browser = IconsFactory.getImageIcon(Icons.class, "icon/16x16/browser.png");
	public static final Icon appInstall = IconsFactory.getImageIcon(Icons.class, "icon/16x16/appinstall.png");
	public static final Icon captureDevice = IconsFactory.getImageIcon(Icons.class, "icon/16x16/capture_device.png");
	public static final Icon captureScreen = IconsFactory.getImageIcon(Icons.class, "icon/16x16/capture_screen.png");
	public static final Icon adb = IconsFactory.getImageIcon(Icons.class, "icon/16x16/adb.png");
	public static final Icon webDriver = IconsFactory.getImageIcon(Icons.class, "icon/16x16/webdriver.png");
	public static final Icon keyboard = IconsFactory.getImageIcon(Icons.class, "icon/16x16/keyboard.png");
	public static final Icon link = IconsFactory.getImageIcon(Icons.class, "icon/16x16/link.png");
	public static final Icon recording = IconsFactory.getImageIcon(Icons.class, "icon/16x16/recording.png");
	/**
	 * Not final, because it is assigned in the static block; it stays null if the read throws
	 * IOException, so users must allow for a null image.
	 */
	public static Image messageImage;
	
	static {
		try {
			// An IOException is swallowed here, so a read failure never stops the icons above from
			// loading.
			messageImage = ImageIO.read(Icons.class.getResource("icon/message.png"));
		} catch (IOException ex) {
		}
	}
	
	private Icons() {
		// nop
	}
}
