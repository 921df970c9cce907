/*
 * Builds and runs the desktop frame that shows one remote device session. It sizes the frame from
 * the device display, the skin and the chosen view mode. It fills a menu bar, and any right-click
 * popup, from the same builder with commands that call into the DeviceSession. Device-side changes
 * reach the frame through event-bus subscribers and property listeners, which resize it, switch
 * frameless mode, show messages or overlay a busy pane. While a movie is being recorded, every new
 * screenshot is composited into the recorder's frame buffer, and PhoneWindowListener callbacks
 * fire when the session reports closed, just before the frame disposes itself.
 */
package com.syraro.rdt.client.view.device;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;
import com.google.common.eventbus.Subscribe;
import com.google.common.io.Files;
import com.google.common.util.concurrent.Service;
import com.syraro.rdt.client.GlobalFlags;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device.DeviceSession2;
import com.syraro.rdt.client.model.device.DisplaySettings.ViewMode;
import com.syraro.rdt.client.model.device.IosDevices;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.model.preferences.RecentPathPreferences;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.model.streaming.RecordingController;
import com.syraro.rdt.client.model.streaming.ShellController;
import com.syraro.rdt.client.view.dialogs.AdbPathDialog;
import com.syraro.rdt.client.view.dialogs.CaptureWebPagesDialog;
import com.syraro.rdt.client.view.dialogs.DummyGpsLocationPanel;
import com.syraro.rdt.client.view.dialogs.InstallAppDialog;
import com.syraro.rdt.client.view.dialogs.OneTimeMessageDialog;
import com.syraro.rdt.client.view.dialogs.OpenSourceLicensesDialog;
import com.syraro.rdt.client.view.dialogs.PanelDialogs;
import com.syraro.rdt.client.view.dialogs.PhoneLanguageDialog;
import com.syraro.rdt.client.view.dialogs.RunSeleniumTestScriptDialog;
import com.syraro.rdt.client.view.dialogs.SettingsDialog;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.utils.clipboard.ClipboardException;
import com.syraro.utils.clipboard.ClipboardManager;
import com.syraro.utils.clipboard.ImageTransferable;
import com.syraro.utils.colorblind.ColorBlindFilter.ColorBlindType;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.BusyOverlay;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.WriteableProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.errors.CloudTestLabRequestException;
import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.Skin;

/**
 * One frame per DeviceSession; sizing, menus and listeners are all set up in the constructor, so
 * the session's display info, skin and capability queries must answer there, and a
 * CloudTestLabException from them or from computeWindowSize propagates out of construction.
 */
@SuppressWarnings("restriction")
public final class PhoneWindow extends JFrame {
	private static final Logger logger = LoggerFactory.getLogger(PhoneWindow.class.getSimpleName());

	/**
	 * Shared by every window for the per-session capture tasks of captureWebPages. A cached pool
	 * reuses idle threads and otherwise adds one per concurrent task; the threads are daemons in
	 * the Worker group, so pending captures do not keep the JVM alive at exit.
	 */
	private static final ExecutorService workerPool;
	static {
		final ThreadGroup workerGroup = new ThreadGroup("Worker");
		workerPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(workerGroup, r);
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Locales that get their own radio item in the language menu; splitLocales sends any other
	 * device locale to the picker behind the extra item. Order here does not matter, because the
	 * menu follows the order of the device's own locale list.
	 */
	private static final List<Locale> supportedLocales = new ArrayList<Locale>();

	static {
		// please add any localized locale
		supportedLocales.add(Locale.JAPAN);
		supportedLocales.add(Locale.US);
		supportedLocales.add(Locale.CHINA);
		supportedLocales.add(Locale.TAIWAN);
	}

	private final DeviceSession device;
	private final Skin skin;
	private final DisplayInfo displayInfo;
	/**
	 * True for any version string starting with 2.2, such as 2.2.1; it hides the rotate and
	 * delete-application-data items.
	 */
	private final boolean isAndroid22;
	private final boolean isIos;
	/**
	 * Notified in insertion order by notifyListeners; the constructor itself registers two
	 * entries, one that initializes movieRecorder and one that drops the clipboard subscriber.
	 */
	private final List<PhoneWindowListener> listeners = Lists.newLinkedList();
	/**
	 * Holds the recording state and the skin and touch options; the menu items read and change it,
	 * and writeMovieFrame reads it for every frame.
	 */
	private final RecordingPreferences movieRecorder = new RecordingPreferences();

	/**
	 * Clipboard event-bus subscriber, or null while sync is off. It is written both on a
	 * BusyOverlay task and on the EDT, hence volatile; the sync menu and registerCleanupOnClose
	 * both unregister it and reset it to null.
	 */
	private volatile Object clipboardSyncListener;

	/**
	 * Capability flags read once here; every later rebuild of the menus, such as on leaving
	 * frameless mode, reuses these values instead of asking the session again.
	 */
	private final boolean canReset;
	private final boolean canReboot;
	private final boolean canOpenAccessibilitySettings;
	private final boolean canOpenDateTimeSettings;

	public PhoneWindow(DeviceSession device, Skin skin) throws CloudTestLabException {
		this.device = device;
		this.skin = skin;
		displayInfo = device.getDisplayInfo();
		isAndroid22 = device.getAndroidVersion().startsWith("2.2");
		isIos = IosDevices.isIosDevice(device);

		canReset = device.isDeviceResettableByUser();
		canReboot = device.isDeviceRebootableByUser();
		canOpenAccessibilitySettings = device.canStartAccessibilitySettings();
		canOpenDateTimeSettings = device.canStartDateTimeSettings();

		// Order matters: the view ratio chosen here feeds the display-size radio selection built
		// by createMenuBar and the ratio used by computeWindowSize, and createMenuBar must run
		// before the size computation, which reads the menu bar height in PC-ratio mode, and
		// before the minimum size below, which uses its preferred width. The display-settings
		// listener of registerModelListeners is attached afterwards, so it does not react to this
		// initial value.
		initPixelRatio();
		createMenuBar();

		registerModelListeners();
		setWindowIcon();
		registerScreenshotListeners();
		registerCleanupOnClose();

		getContentPane().setPreferredSize(computeWindowSize());
		// A height of 1 lets the frame shrink freely in height while keeping it at least as wide
		// as the menu bar.
		Dimension minimumSize = new Dimension(getJMenuBar().getPreferredSize().width, 1);
		getContentPane().setMinimumSize(minimumSize);

		// Session callbacks: dialog requests open this window's capture and Selenium dialogs, and
		// image requests are answered by the first PhoneDeviceView (whole skin) or
		// PhoneDisplayPanel (screen only) that findComponent meets in the component tree.
		device.setListener(new DeviceSession.ScreenListener() {
			@Override
			public void onCaptureWebPages() {
				showCaptureSettingsDialog();
			}

			@Override
			public void onSeleniumTest() {
				showSeleniumSettingsDialog();
			}

			@Override
			public BufferedImage captureDeviceImage() {
				return findComponent(PhoneDeviceView.class).captureImage();
			}

			@Override
			public BufferedImage captureScreenImage() {
				return findComponent(PhoneDisplayPanel.class).captureScreen();
			}
		});
	}

	/**
	 * Chooses the starting zoom percentage for device-pixel-ratio mode. The session's default
	 * wins; if it is 0 or the query throws, the display width decides. On iOS a width of exactly
	 * 640 gives 40, 1536 and up gives 30, 768 to 1535 gives 60 and anything else 50. On Android
	 * below 720 gives 50, 720 to 1079 gives 33 and 1080 and up gives 25. For example, a 750-wide
	 * iOS display is neither 640 nor at least 768, so it gets 50.
	 */
	private void initPixelRatio() {
		final int width = displayInfo.getWidth();
		int defaultPixelRatio = 0;

		try {
			defaultPixelRatio = device.getDefaultWindowSizeRatio();
		} catch (CloudTestLabException e) {
		}

		if (defaultPixelRatio == 0) {
			if (IosDevices.isIosDevice(device)) {
				if (640 == width) {
					defaultPixelRatio = 40;
				} else if (1536 <= width) {
					defaultPixelRatio = 30;
				} else if (768 <= width) {
					defaultPixelRatio = 60;
				} else {
					defaultPixelRatio = 50;
				}
			} else {
				if (width < 720) {
					defaultPixelRatio = 50;
				} else if (width < 1080) {
					defaultPixelRatio = 33;
				} else {
					defaultPixelRatio = 25;
				}
			}
		}
		// Ratios 40, 30, 60 and 33 match none of the 100, 75, 50 and 25 display-size radio items,
		// so in those cases no size item starts selected.
		device.getDisplaySettings().setViewMode(ViewMode.DEVICE_PIXEL_RATIO_MODE, defaultPixelRatio);
	}

	/**
	 * The listener fires from notifyListeners, which runs when the session reports closed. It
	 * unregisters the clipboard subscriber on the EDT so ClipboardManager stops delivering text
	 * events to this session.
	 */
	private void registerCleanupOnClose() {
		addListener(new PhoneWindowListener() {
			@Override
			public void onWindowReady(final PhoneWindow window) {
				GuiUtils.runOnEdt(new Runnable() {
					@Override
					public void run() {
						if (clipboardSyncListener != null) {
							ClipboardManager.instance.unregister(clipboardSyncListener);
							clipboardSyncListener = null;
						}
					}
				});
			}
		});
	}

	/**
	 * Every screenShot property change from the capture source writes one movie frame, but only
	 * while recording; other property names are ignored. The second listener initializes the
	 * recorder when notifyListeners runs, and an IOException from that is dropped.
	 */
	private void registerScreenshotListeners() {
		device.getScreenCapture().addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("screenShot")) {
					if (!movieRecorder.isRecording()) {
						return;
					}
					writeMovieFrame();
				}
			}
		});
		addListener(new PhoneWindowListener() {
			@Override
			public void onWindowReady(PhoneWindow window) {
				try {
					movieRecorder.initialize();
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * Composes one movie frame: it clears the recorder's buffer (white behind the skin, black
	 * behind the bare screen), scales the capture so its longer side fits the buffer's shorter
	 * side, centres it, draws touch dots and appends the frame stamped with the current time.
	 * Example: a 1080x1920 screen into a 640x640 buffer gives rate 1920/640 = 3, a 360x640 image
	 * at offset (140, 0), and a touch at (540, 960) lands at (320, 320). A write failure stops the
	 * recording and shows an error dialog.
	 */
	private void writeMovieFrame() {
		BufferedImage buffer = movieRecorder.getFrameBuffer();
		Graphics2D g2d = (Graphics2D) buffer.getGraphics();

		PhoneDeviceView deviceView = findComponent(PhoneDeviceView.class);
		PhoneDisplayPanel displayPanel = findComponent(PhoneDisplayPanel.class);

		BufferedImage captureImage;
		if (movieRecorder.getSkinRecorded()) {
			captureImage = deviceView.captureImage();
			g2d.setColor(Color.WHITE);
		} else {
			captureImage = displayPanel.captureScreen();
			g2d.setColor(Color.BLACK);
		}
		g2d.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());

		int imageWidth = captureImage.getWidth();
		int imageHeight = captureImage.getHeight();
		int maxPx = Math.max(imageWidth, imageHeight);
		// minPx is the buffer's shorter side; besides the scale rate it also sets the touch dot
		// radius.
		int minPx = Math.min(buffer.getWidth(), buffer.getHeight());

		double rate = maxPx / (double) minPx;

		Image scaledCaptureImage = captureImage.getScaledInstance((int) (imageWidth / rate), (int) (imageHeight / rate), Image.SCALE_SMOOTH);
		int offsetX = (buffer.getWidth() - scaledCaptureImage.getWidth(null)) / 2;
		int offsetY = (buffer.getHeight() - scaledCaptureImage.getHeight(null)) / 2;
		g2d.drawImage(scaledCaptureImage, offsetX, offsetY, null);

		// Touch points are taken from the same component that was captured, so they share its
		// coordinate space and get the same scale and offset as the image.
		if (movieRecorder.getTouchRecorded()) {
			Point[] touchOverlayPoints;
			if (movieRecorder.getSkinRecorded()) {
				touchOverlayPoints = deviceView.getTouchPoints();
			} else {
				touchOverlayPoints = displayPanel.getOverlayPoints();
			}
			if (touchOverlayPoints != null) {
				int dotRadius = DotPainter.scaleTwelfth(minPx);
				for (Point point : touchOverlayPoints) {
					DotPainter.paintDot(g2d, (int) (point.getX() / rate) + offsetX, (int) (point.getY() / rate) + offsetY, dotRadius);
				}
			}
		}

		try {
			movieRecorder.writeFrame(buffer, System.currentTimeMillis());
		} catch (IOException e) {
			// Errors from stopRecording during this cleanup are dropped, so the user sees only the
			// one recording error dialog.
			try {
				movieRecorder.stopRecording();
			} catch (IOException ce) {
			}
			GuiUtils.showErrorMessage(this, Messages.getMessage("PhoneWindow.recordingErrorDialog.message"));
		}
	}

	/**
	 * Depth-first search over the frame's children for a component whose class is exactly clazz;
	 * subclasses do not match. Every child along the path is cast to JComponent to recurse. Unlike
	 * findComponentOfClass, a miss is an AssertionError rather than null, so callers use the
	 * result without a check.
	 */
	private <T extends Component> T findComponent(Class<T> clazz) {
		for (Component e : getComponents()) {
			if (e.getClass() == clazz) {
				return (T) e;
			}
			Component c1 = findComponentIn(clazz, (JComponent) e);
			if (c1 != null) {
				return (T) c1;
			}
		}
		throw new AssertionError();
	}

	/**
	 * Recursive helper for findComponent; it returns null when nothing under relatedComponent
	 * matches, so the caller moves on to the next sibling.
	 */
	private <T extends Component> T findComponentIn(Class<T> clazz, JComponent relatedComponent) {
		for (Component e : relatedComponent.getComponents()) {
			if (e.getClass() == clazz) {
				return (T) e;
			}
			Component c1 = findComponentIn(clazz, (JComponent) e);
			if (c1 != null) {
				return (T) c1;
			}
		}
		return null;
	}

	public DeviceSession getDevice() {
		return device;
	}

	/**
	 * Computes the content-pane size for the current view mode and rotation. Device-pixel-ratio
	 * mode scales the whole skin so the display area shows the device pixels at viewRatio percent:
	 * with a 1920-high display, ratio 50 and a skin display area 1600 high, the factor is 960/1600
	 * = 0.6, so a 1000x2000 skin gives 600x1200, swapped at 90 or 270 degrees. PC-ratio mode fits
	 * the skin to a share of the usable screen, and device-size mode aims at physical size from
	 * the device and PC dpi.
	 */
	private Dimension computeWindowSize() throws CloudTestLabException {
		final ViewMode viewMode = device.getDisplaySettings().getViewMode();
		final double viewRatio = device.getDisplaySettings().getViewRatio() / 100.;
		final int width = displayInfo.getWidth();
		final int height = displayInfo.getHeight();
		int deviceScreenWidth = 0;
		int deviceScreenHeight = 0;
		switch (viewMode) {
		case DEVICE_PIXEL_RATIO_MODE:
			switch (device.getDeviceState().getViewRotation()) {
			case ROTATION_0:
			case ROTATION_180:
				double ratio = (height * viewRatio) / skin.getDisplayArea().getHeight();
				deviceScreenWidth = (int) (skin.getWidth() * ratio);
				deviceScreenHeight = (int) (skin.getHeight() * ratio);
				break;
			case ROTATION_90:
			case ROTATION_270:
				ratio = (width * viewRatio) / skin.getDisplayArea().getWidth();
				deviceScreenWidth = (int) (skin.getHeight() * ratio);
				deviceScreenHeight = (int) (skin.getWidth() * ratio);
				break;
			default:
				throw new AssertionError();
			}
			break;
		case PC_DISPLAY_RATIO_MODE:
			// Usable screen area: the full screen minus the taskbar or dock insets of the screen
			// this frame is on.
			Dimension deviceSize = Toolkit.getDefaultToolkit().getScreenSize();
			Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			deviceSize.width -= screenInsets.left + screenInsets.right;
			deviceSize.height -= screenInsets.top + screenInsets.bottom;

			// Frame borders plus the menu bar height are subtracted below, so the whole frame and
			// not just the content fits the chosen share of the screen.
			Insets insets = getInsets();
			int insetScreenHeight = insets.top + insets.bottom;
			if (getJMenuBar() != null) {
				insetScreenHeight += getJMenuBar().getHeight();
			}

			// Despite the name this is the shorter screen side. Example: 1920x1080 minus a
			// 40-pixel bottom inset gives 1040; at ratio 75 with 60 pixels of borders and menu, a
			// portrait display gets 1040*0.75 - 60 = 720 high, and a 1000x2000 skin makes it
			// 720*1000/2000 = 360 wide. The integer division truncates.
			int maxPx = (int) Math.min(deviceSize.getHeight(), deviceSize.getWidth());

			switch (device.getDeviceState().getViewRotation()) {
			case ROTATION_0:
			case ROTATION_180:
				// width and height are the device display's native size, so portrait here means a
				// natively tall display; in 90 and 270 rotation the constrained side swaps.
				if (width < height) {
					// Portrait
					deviceScreenHeight = (int) (maxPx * viewRatio) - insetScreenHeight;
					deviceScreenWidth = deviceScreenHeight * skin.getWidth() / skin.getHeight();
				} else {
					// Landscape
					deviceScreenWidth = (int) (maxPx * viewRatio) - insetScreenHeight;
					deviceScreenHeight = deviceScreenWidth * skin.getHeight() / skin.getWidth();
				}
				break;
			case ROTATION_90:
			case ROTATION_270:
				if (width < height) {
					// Portrait
					deviceScreenWidth = (int) (maxPx * viewRatio) - insetScreenHeight;
					deviceScreenHeight = deviceScreenWidth * skin.getWidth() / skin.getHeight();
				} else {
					// Landscape
					deviceScreenHeight = (int) (maxPx * viewRatio) - insetScreenHeight;
					deviceScreenWidth = deviceScreenHeight * skin.getHeight() / skin.getWidth();
				}
				break;
			default:
				throw new AssertionError();
			}
			break;
		case DEVICE_SIZE_MODE:
			// Device-pixels divided by device dpi give inches, scaled from display area to whole
			// skin and multiplied by the PC's dpi. Example: 1080 px at 440 xdpi is about 2.45 in;
			// with a display area 900 wide inside a 1100-wide skin that becomes 3.0 in, which at
			// 96 dpi is 288 px.
			int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
			DisplayInfo displayInfo = device.getDisplayInfo();

			double expectedWidth = (width / displayInfo.getXdpi());
			double expectedHeight = (height / displayInfo.getYdpi());
			DisplayArea displayArea = skin.getDisplayArea();
			// This mode switches on the real rotation, while the other two modes use the view
			// rotation.
			switch (device.getDeviceState().getRealRotation()) {
			case ROTATION_0:
			case ROTATION_180:
				deviceScreenWidth = (int) (expectedWidth / displayArea.getWidth() * skin.getWidth() * dpi);
				deviceScreenHeight = (int) (expectedHeight / displayArea.getHeight() * skin.getHeight() * dpi);
				break;
			case ROTATION_90:
			case ROTATION_270:
				deviceScreenHeight = (int) (expectedWidth / displayArea.getWidth() * skin.getWidth() * dpi);
				deviceScreenWidth = (int) (expectedHeight / displayArea.getHeight() * skin.getHeight() * dpi);
				break;
			default:
				throw new AssertionError();
			}
			break;
		default:
			throw new AssertionError();
		}
		return new Dimension(deviceScreenWidth, deviceScreenHeight);
	}

	/**
	 * An unreadable icon leaves the platform default; the IOException is dropped.
	 */
	private void setWindowIcon() {
		try {
			setIconImage(ImageIO.read(getClass().getResourceAsStream("/files/main.png")));
		} catch (IOException e) {
		}
	}

	/**
	 * Each call builds fresh menus through populateMenus and replaces any existing bar; it runs
	 * from the constructor and again whenever frameless mode is turned off.
	 */
	private void createMenuBar() {
		final JMenuBar menuBar = new JMenuBar();
		populateMenus(menuBar);
		setJMenuBar(menuBar);
	}

	/**
	 * Handles a mouse event from a child view. On the platform's popup trigger it builds a new
	 * popup holding the same menus as the bar and shows it at the pointer, returning true. Any
	 * other event with button 3 held also returns true, without a popup; everything else returns
	 * false.
	 */
	boolean handlePopupEvent(final MouseEvent e, Component invoker) {
		if (e.isPopupTrigger()) {
			JPopupMenu p = new JPopupMenu();
			populateMenus(p);
			p.show(invoker, e.getX(), e.getY());
			return true;
		}
		if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the session whose DeviceSession2 rental end timestamp is largest, starting from the
	 * first session; sessions of other types are skipped. The provider must hold at least one
	 * session. An exception while reading timestamps ends the scan and keeps the best found so
	 * far. Example: end times 100 and 250 pick the second; if none is a DeviceSession2 the first
	 * session is returned.
	 */
	private DeviceSession findMostRecentDevice() {
		DeviceSession[] sessions = device.getSessionProvider().getSessions().toArray(new DeviceSession[0]);
		DeviceSession recentDeviceSession = sessions[0];
		try {
			long maxEndTime = 0L;
			for (DeviceSession session : sessions) {
				if (!(session instanceof DeviceSession2)) {
					continue;
				}
				DeviceSession2 session2 = (DeviceSession2) session;
				long endTime = session2.getRentalEndTimestamp();
				if (endTime > maxEndTime) {
					maxEndTime = endTime;
					recentDeviceSession = session;
				}
			}
		} catch (Exception e) {
		}
		return recentDeviceSession;
	}

	/**
	 * Builds the File, Edit, Enable, View and Help menus into either a JMenuBar or a JPopupMenu.
	 * It runs once for the bar, once per popup and once per return from frameless mode, and every
	 * run adds new listeners to the recorder's recording property and to session objects alongside
	 * the fresh items. Which items appear depends on iOS versus Android, the capability flags
	 * cached in the constructor and ClientSettings switches.
	 */
	private void populateMenus(final JComponent menuBarOrPopup) {
		final JMenu fileMenu = new JMenu(Messages.getMessage("PhoneWindow.fileMenu"));
		GuiUtils.applyMnemonic(fileMenu);
		menuBarOrPopup.add(fileMenu);

		// The settings dialog only edits the adb path, so it is omitted for iOS. Apply stores the
		// path in RecentPathPreferences, where promptAdbPath and the adb shell launcher read it.
		if (!isIos) {
			JMenuItem settingsMenu = new JMenuItem(Messages.getMessage("PhoneWindow.commonSettingsMenuItem"));
			GuiUtils.applyMnemonic(settingsMenu);
			settingsMenu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final JDialog dialog = new JDialog(PhoneWindow.this);
					SettingsDialog panel = new SettingsDialog(new SettingsDialog.SettingsListener() {
						@Override
						public void onCancel(SettingsDialog settingsDialog) {
							dialog.dispose();
						}

						@Override
						public void onApply(SettingsDialog settingsDialog, String path) {
							RecentPathPreferences.getInstance().setAdbPath(path);
							dialog.dispose();
						}
					});
					panel.setAdbPath(RecentPathPreferences.getInstance().getAdbPath());
					PanelDialogs.showAsDialog(dialog, panel);
				}
			});
			fileMenu.add(settingsMenu);

			fileMenu.add(new JSeparator());
		}

		if (ClientSettings.useInDevelopment) {
			final JMenuItem saveDeviceImageMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.saveDeviceImageMenuItem"));
			GuiUtils.applyMnemonic(saveDeviceImageMenuItem);
			fileMenu.add(saveDeviceImageMenuItem);

			final JMenuItem saveScreenImageMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.saveScreenImageMenuItem"));
			GuiUtils.applyMnemonic(saveScreenImageMenuItem);
			fileMenu.add(saveScreenImageMenuItem);

			fileMenu.add(new JSeparator());
		}

		// Simultaneous actions run on the session chosen by findMostRecentDevice, which need not
		// be this window's session.
		if (!isIos) {
			final JMenuItem batchProcessing = new JMenu(Messages.getMessage("PhoneWindow.simultaneousActionsMenuItem"));
			GuiUtils.applyMnemonic(batchProcessing);
			fileMenu.add(batchProcessing);

			final JMenuItem captureMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousBrowserCaptureMenuItem"));
			GuiUtils.applyMnemonic(captureMenuItem);
			batchProcessing.add(captureMenuItem);

			JMenuItem seleniumItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousSeleniumTestMenuItem"));
			// Sessions that are not DeviceSession2 count as unlimited; any other rental type
			// replaces the item with a disabled one whose label carries the disabled message.
			AccountRentalType accountRentalType = AccountRentalType.UNLIMITED_PLAN;
			if (device instanceof DeviceSession2) {
				accountRentalType = ((DeviceSession2) device).getAccountRentalStatus().getAccountRentalType();
			}
			if (accountRentalType != AccountRentalType.UNLIMITED_PLAN) {
				seleniumItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousSeleniumTestMenuItem") //
						+ Messages.getMessage("RunSeleniumTestScript.disabledMessage"));
				seleniumItem.setEnabled(false);
			}

			GuiUtils.applyMnemonic(seleniumItem);
			batchProcessing.add(seleniumItem);

			captureMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					findMostRecentDevice().startCaptureWebPages();
				}
			});
			seleniumItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					findMostRecentDevice().startSeleniumTest();
				}
			});

			fileMenu.add(new JSeparator());
		}

		// The recording submenu and the start and stop items follow the recorder's recording
		// property through the listener below; their initial enabled state is read here because
		// that listener only reports later changes.
		final JMenu movieRecordSettingsMenu = new JMenu(Messages.getMessage("PhoneWindow.movieRecordSettingsMenuItem"));
		GuiUtils.applyMnemonic(movieRecordSettingsMenu);
		movieRecordSettingsMenu.setEnabled(!movieRecorder.isRecording());
		fileMenu.add(movieRecordSettingsMenu);

		final JCheckBoxMenuItem recordWithSkinMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.recordWithSkinMenuItem"));
		GuiUtils.applyMnemonic(recordWithSkinMenuItem);
		recordWithSkinMenuItem.setSelected(movieRecorder.getSkinRecorded());
		recordWithSkinMenuItem.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				movieRecorder.setSkinRecorded(recordWithSkinMenuItem.isSelected());
			}
		});
		movieRecordSettingsMenu.add(recordWithSkinMenuItem);

		final JCheckBoxMenuItem recordWithTouchMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.recordWithTouchMenuItem"));
		GuiUtils.applyMnemonic(recordWithTouchMenuItem);
		recordWithTouchMenuItem.setSelected(movieRecorder.getTouchRecorded());
		recordWithTouchMenuItem.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				movieRecorder.setTouchRecorded(recordWithTouchMenuItem.isSelected());
			}
		});
		movieRecordSettingsMenu.add(recordWithTouchMenuItem);

		final JMenuItem startMovieRecordingMenu = new JMenuItem(Messages.getMessage("PhoneWindow.startMovieRecordingMenuItem"));
		GuiUtils.applyMnemonic(startMovieRecordingMenu);
		startMovieRecordingMenu.setEnabled(!movieRecorder.isRecording());

		final JMenuItem stopMovieRecordingMenu = new JMenuItem(Messages.getMessage("PhoneWindow.stopMovieRecordingMenuItem"));
		GuiUtils.applyMnemonic(stopMovieRecordingMenu);
		stopMovieRecordingMenu.setEnabled(movieRecorder.isRecording());

		movieRecorder.getRecordingProperty().addListener(new PropertyListener<Boolean>() {
			@Override
			public void propertyChanged(PropertyChange<Boolean> changeEvent) {
				boolean isRecording = changeEvent.getNewValue();
				movieRecordSettingsMenu.setEnabled(!isRecording);
				startMovieRecordingMenu.setEnabled(!isRecording);
				stopMovieRecordingMenu.setEnabled(isRecording);
			}
		});
		startMovieRecordingMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts recording: it reuses the last movie directory if it still exists (a stale
				// one is cleared), proposes a timestamped .avi name and, on approval, records a
				// square frame of min(640, longer side of the recorded component). Example: a
				// 540x1100 device view gives 640x640, a 300x533 screen panel gives 533x533. One
				// frame is written at once so the file starts with the current image.
				final JFileChooser fileChooser = new JFileChooser();
				String currentDirectory = RecentPathPreferences.getInstance().getLastMovieDirectory();
				if (currentDirectory != null) {
					File file = new File(currentDirectory);
					if (file.isDirectory()) {
						fileChooser.setCurrentDirectory(file);
					} else {
						RecentPathPreferences.getInstance().setLastMovieDirectory((String) null);
					}
				}
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("AVI  Files (*.avi)", "avi"));
				String formatPattern = Messages.getMessage("PhoneWindow.defaultMovieFileName");
				// On macOS with Java 1.7 a fixed pattern replaces the localized one from the
				// message bundle.
				if (SystemUtils.IS_OS_MAC_OSX && SystemUtils.IS_JAVA_1_7) {
					formatPattern = "yyyyMMdd_HHmmss";
				}
				fileChooser.setSelectedFile(new File(new SimpleDateFormat(formatPattern).format(new Date()) + ".avi"));
				if (fileChooser.showSaveDialog(PhoneWindow.this) == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					RecentPathPreferences.getInstance().setLastMovieDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());
					try {
						int px;
						if (movieRecorder.getSkinRecorded()) {
							PhoneDeviceView deviceView = findComponent(PhoneDeviceView.class);
							px = Math.max(deviceView.getWidth(), deviceView.getHeight());
						} else {
							PhoneDisplayPanel displayPanel = findComponent(PhoneDisplayPanel.class);
							px = Math.max(displayPanel.getWidth(), displayPanel.getHeight());
						}
						int optimizedWidthAndHeight = Math.min(640, px);
						movieRecorder.startRecording(selectedFile, optimizedWidthAndHeight, optimizedWidthAndHeight, 20, System.currentTimeMillis());
						writeMovieFrame();
					} catch (IOException e1) {
						GuiUtils.showErrorMessage(PhoneWindow.this, Messages.getMessage("PhoneWindow.recordingErrorDialog.message"));
					}
				}
			}
		});
		fileMenu.add(startMovieRecordingMenu);
		stopMovieRecordingMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The final frame is written before stopRecording so the movie ends on the current
				// screen; both run under a busy overlay.
				BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
					@Override
					public void run() {
						try {
							writeMovieFrame();
							movieRecorder.stopRecording();
						} catch (IOException e) {
							GuiUtils.showErrorMessage(PhoneWindow.this, //
									Messages.getMessage("PhoneWindow.recordingErrorDialog.message"));
						}
					}
				});
			}
		});
		fileMenu.add(stopMovieRecordingMenu);

		fileMenu.add(new JSeparator());

		final JMenuItem quitMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.quitMenuItem"));
		GuiUtils.applyMnemonic(quitMenuItem);
		quitMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Posting a window-closing event, rather than disposing directly, sends quitting
				// through the frame's normal close handling.
				dispatchEvent(new WindowEvent(PhoneWindow.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		fileMenu.add(quitMenuItem);

		final JMenu editMenu = new JMenu(Messages.getMessage("PhoneWindow.editMenu"));
		GuiUtils.applyMnemonic(editMenu);
		menuBarOrPopup.add(editMenu);

		final JMenuItem installAppMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.installAppMenuItem"));
		GuiUtils.applyMnemonic(installAppMenuItem);
		installAppMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isIos) {
					String udid;
					if (device.getDeviceInfo2() == null) {
						udid = "<none>";
					} else {
						udid = device.getDeviceInfo2().getDeviceId();
					}
					final String udid_ = udid;
					final JDialog dialog = new JDialog(PhoneWindow.this);
					InstallAppDialog panel = new InstallAppDialog(new InstallAppDialog.InstallAppListener() {
						@Override
						public void onCancel(InstallAppDialog dialog_) {
							dialog.dispose();
						}

						@Override
						public void onCopyUdid(InstallAppDialog dialog_) {
							Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(udid_), null);
						}

						@Override
						public void onOpenDevicesPage(InstallAppDialog dialog_) {
							openUrl(Messages.getMessage("PhoneWindow.iosDevCenterDevicesPageUrl"));
						}

						@Override
						public void onInstall(InstallAppDialog dialog_, final File selectedFile) {
							dialog.dispose();
							BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
								@Override
								public void run() {
									RecentPathPreferences.getInstance().setLastIpaFile(selectedFile);
									installApp(selectedFile);
								}
							});
						}
					});
					panel.setUdidAndFile(udid_, RecentPathPreferences.getInstance().getLastIpaFile());
					PanelDialogs.showAsDialog(dialog, panel);
				} else {
					final JFileChooser fileChooser = new JFileChooser();
					String currentDirectory = RecentPathPreferences.getInstance().getLastApkDirectory();
					if (currentDirectory != null) {
						File file = new File(currentDirectory);
						if (file.isDirectory()) {
							fileChooser.setCurrentDirectory(file);
						} else {
							RecentPathPreferences.getInstance().setLastApkDirectory((String) null);
						}
					}
					fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Android Application Files (*.apk)", "apk"));
					if (fileChooser.showOpenDialog(PhoneWindow.this) == JFileChooser.APPROVE_OPTION) {
						BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
							@Override
							public void run() {
								File selectedFile = fileChooser.getSelectedFile();
								RecentPathPreferences.getInstance().setLastApkDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());
								installApp(selectedFile);
							}
						});
					}
				}
			}
		});
		editMenu.add(installAppMenuItem);

		final JMenuItem openUrlMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.openUrlMenuItem"));
		GuiUtils.applyMnemonic(openUrlMenuItem);
		openUrlMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// A cancelled prompt returns null and does nothing; failures from the session's
				// openUrl are dropped.
				final String url = (String) JOptionPane.showInputDialog(PhoneWindow.this, //
						Messages.getMessage("PhoneWindow.openUrlInputDialog.message"), //
						Messages.getMessage("PhoneWindow.openUrlInputDialog.title"), //
						JOptionPane.PLAIN_MESSAGE, null, null, //
						Messages.getMessage("PhoneWindow.openUrlInputDialog.defaultUrl"));
				if (url == null) {
					return;
				}

				try {
					device.openUrl(url);
				} catch (CloudTestLabException e) {
				}
			}
		});
		editMenu.add(openUrlMenuItem);

		// An exception from isUnsupportedDummyGpsLocation simply leaves the GPS item out.
		try {
			if (!isIos && !device.isUnsupportedDummyGpsLocation()) {
				final JMenuItem setDummyGpsLocationMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.setDummyGpsLocationMenuItem"));
				GuiUtils.applyMnemonic(setDummyGpsLocationMenuItem);
				setDummyGpsLocationMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Null means the dialog was cancelled; otherwise element 0 is latitude and
						// element 1 longitude. A false return from the session shows a warning,
						// while an exception is dropped.
						final double[] result = promptDummyGpsLocation();
						if (result == null) {
							return;
						}

						try {
							if (!device.setDummyGpsLocation(result[0], result[1])) {
								JOptionPane.showMessageDialog(PhoneWindow.this, //
										Messages.getMessage("PhoneWindow.showFailedDummyGpsSettingDialog.message"), //
										Messages.getMessage("PhoneWindow.showFailedDummyGpsSettingDialog.title"), //
										JOptionPane.WARNING_MESSAGE);
							}
						} catch (CloudTestLabException e) {
						}
					}
				});
				editMenu.add(setDummyGpsLocationMenuItem);
			}
		} catch (CloudTestLabException e) {
		}

		try {
			// Device locales are split: those in the static list become radio items, the rest sit
			// behind an extra item that opens a picker. Inside this block supportedLocales is the
			// device's list, shadowing the static field that splitLocales consults. An exception
			// from the locale queries leaves the language menu out.
			if (!isIos) {
				final Locale currentSelection = device.getDeviceLocale();
				final List<Locale> supportedLocales = device.getAvailableLocales();
				JMenu localeMenu = new JMenu(Messages.getMessage("PhoneWindow.languageMenu"));
				GuiUtils.applyMnemonic(localeMenu);
				ButtonGroup group = new ButtonGroup();
				List<Locale>[] splittedLocales = splitLocales(supportedLocales);
				final List<Locale> localesForMenu = splittedLocales[0];
				final List<Locale> remainingLocales = splittedLocales[1];
				for (final Locale localeForMenu : localesForMenu) {
					JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(localeForMenu.getDisplayName());
					GuiUtils.applyMnemonic(menuItem);
					menuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								device.setDeviceLocale(localeForMenu);
							} catch (CloudTestLabException e_) {
							}
						}
					});
					// currentSelection must be non-null here, since equals is called on it.
					if (currentSelection.equals(localeForMenu)) {
						menuItem.setSelected(true);
					}
					group.add(menuItem);
					localeMenu.add(menuItem);
				}
				if (!remainingLocales.isEmpty()) {
					JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.otherLanguageMenuItem"));
					GuiUtils.applyMnemonic(menuItem);
					menuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							final JDialog dialog = new JDialog(PhoneWindow.this);
							PhoneLanguageDialog panel = new PhoneLanguageDialog(new PhoneLanguageDialog.PhoneLanguageListener() {
								@Override
								public void onCancel(PhoneLanguageDialog phoneLanguageDialog) {
									dialog.dispose();
								}

								@Override
								public void onApply(PhoneLanguageDialog phoneLanguageDialog, Locale selectedLocale) {
									try {
										device.setDeviceLocale(selectedLocale);
									} catch (CloudTestLabException e_) {
									}
									dialog.dispose();
								}
							}, remainingLocales, currentSelection);
							GuiUtils.showDialog(dialog, panel);
						}
					});
					// The extra item starts selected when no listed locale matched the current
					// one, as for a device set to a locale outside the static list.
					if (group.getSelection() == null) {
						menuItem.setSelected(true);
					}
					group.add(menuItem);
					localeMenu.add(menuItem);
				}
				editMenu.add(localeMenu);
			}
		} catch (CloudTestLabException e) {
		}

		if (ClientSettings.useInDevelopment) {
			final JMenuItem openUrlWithWebInspectorMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.openUrlWithWebInspectorMenuItem"));
			GuiUtils.applyMnemonic(openUrlWithWebInspectorMenuItem);
			openUrlWithWebInspectorMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					final String url = (String) JOptionPane.showInputDialog(PhoneWindow.this, //
							Messages.getMessage("PhoneWindow.openUrlWithWebInspectorInputDialog.message"), //
							Messages.getMessage("PhoneWindow.openUrlWithWebInspectorInputDialog.title"), //
							JOptionPane.PLAIN_MESSAGE, null, null, //
							Messages.getMessage("PhoneWindow.openUrlWithWebInspectorInputDialog.defaultText"));
					if (url == null) {
						return;
					}

					try {
						String inspectorUrl = device.openUrlWithWebInspector(url);
						// The inspector URL is opened by an external executable in app mode; any
						// failure, including a missing executable, shows one error dialog.
						Runtime.getRuntime().exec(new String[] { "chrome.exe", "--app=" + inspectorUrl });
					} catch (Exception e) {
						JOptionPane.showMessageDialog(PhoneWindow.this, //
								Messages.getMessage("PhoneWindow.openUrlWithWebInspectorErrorDialog.message"));
					}
				}
			});
			editMenu.add(openUrlWithWebInspectorMenuItem);
		}

		editMenu.add(new JSeparator());

		{
			// The image copy items are left out on macOS with Java 1.7. They find the view with
			// findComponentOfClass from the content pane and put the captured image on the system
			// clipboard.
			if (!SystemUtils.IS_OS_MAC_OSX || !SystemUtils.IS_JAVA_1_7) {
				final JMenuItem copyDeviceImageMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.copyDeviceImageMenuItem"));
				GuiUtils.applyMnemonic(copyDeviceImageMenuItem);
				copyDeviceImageMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						BufferedImage deviceImage = ((PhoneDeviceView) findComponentOfClass(getContentPane(), PhoneDeviceView.class)).captureImage();
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(deviceImage), null);
					}
				});
				editMenu.add(copyDeviceImageMenuItem);

				final JMenuItem copyScreenImageMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.copyScreenImageMenuItem"));
				GuiUtils.applyMnemonic(copyScreenImageMenuItem);
				copyScreenImageMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						BufferedImage screenImage = ((PhoneDisplayPanel) findComponentOfClass(getContentPane(), PhoneDisplayPanel.class)).captureScreen();
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(screenImage), null);
					}
				});
				editMenu.add(copyScreenImageMenuItem);

				editMenu.add(new JSeparator());
			}
		}

		// The destructive actions below share one pattern: confirm with OK/Cancel, run under a
		// busy overlay, show an error for CloudTestLabRequestException and drop any other
		// CloudTestLabException. For deleting apps, iOS only changes the confirmation text.
		final JMenuItem deleteAppsMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.deleteNormalInstalledAppsMenuItem"));
		GuiUtils.applyMnemonic(deleteAppsMenuItem);
		deleteAppsMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String messageName;
				if (isIos) {
					messageName = "PhoneWindow.deleteInstalledIosAppsConfirmDialog.message";
				} else {
					messageName = "PhoneWindow.deleteNormalInstalledAppsConfirmDialog.message";
				}
				int confirmResult = JOptionPane.showConfirmDialog(PhoneWindow.this, Messages.getMessage(messageName), //
						Messages.getMessage("PhoneWindow.deleteNormalInstalledAppsConfirmDialog.title"), //
						JOptionPane.OK_CANCEL_OPTION);
				if (confirmResult == JOptionPane.OK_OPTION) {
					BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
						@Override
						public void run() {
							try {
								device.deleteNormalInstalledPackages();
							} catch (CloudTestLabRequestException e) {
								GuiUtils.showErrorMessage(PhoneWindow.this, Messages.getMessage("PhoneWindow.deleteNormalInstalledAppsErrorDialog.message"));
							} catch (CloudTestLabException e) {
							}
						}
					});
				}
			}
		});
		editMenu.add(deleteAppsMenuItem);

		if (!isAndroid22 && !isIos) {
			final JMenuItem deleteApplicationDataMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.deleteApplicationDataMenuItem"));
			GuiUtils.applyMnemonic(deleteApplicationDataMenuItem);
			deleteApplicationDataMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int result = JOptionPane.showConfirmDialog(PhoneWindow.this,
							Messages.getMessage("PhoneWindow.deleteApplicationDataConfirmDialog.message"), //
							Messages.getMessage("PhoneWindow.deleteApplicationDataConfirmDialog.title"), //
							JOptionPane.OK_CANCEL_OPTION);
					if (result == JOptionPane.OK_OPTION) {
						BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
							@Override
							public void run() {
								try {
									device.deleteApplicationData();
								} catch (CloudTestLabRequestException e) {
									GuiUtils.showErrorMessage(PhoneWindow.this, Messages.getMessage("PhoneWindow.deleteApplicationDataErrorDialog.message"));
								} catch (CloudTestLabException e) {
								}
							}
						});
					}
				}
			});
			editMenu.add(deleteApplicationDataMenuItem);
		}

		if (canReset) {
			final JMenuItem resetMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.resetDeviceMenuItem"));
			GuiUtils.applyMnemonic(resetMenuItem);
			resetMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int result = JOptionPane.showConfirmDialog(PhoneWindow.this, //
							Messages.getMessage("PhoneWindow.resetDeviceConfirmDialog.message"), //
							Messages.getMessage("PhoneWindow.resetDeviceConfirmDialog.title"), //
							JOptionPane.OK_CANCEL_OPTION);
					if (result == JOptionPane.OK_OPTION) {
						BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
							@Override
							public void run() {
								try {
									device.resetDevice();
								} catch (CloudTestLabRequestException e) {
									GuiUtils.showErrorMessage(PhoneWindow.this, Messages.getMessage("PhoneWindow.resetDeviceErrorDialog.message"));
								} catch (CloudTestLabException e) {
								}
							}
						});
					}
				}
			});
			editMenu.add(resetMenuItem);
		}

		if (canReboot) {
			final JMenuItem rebootMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.rebootDeviceMenuItem"));
			GuiUtils.applyMnemonic(rebootMenuItem);
			rebootMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int result = JOptionPane.showConfirmDialog(PhoneWindow.this, //
							Messages.getMessage("PhoneWindow.rebootDeviceConfirmDialog.message"), //
							Messages.getMessage("PhoneWindow.rebootDeviceConfirmDialog.title"), //
							JOptionPane.OK_CANCEL_OPTION);
					if (result == JOptionPane.OK_OPTION) {
						BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
							@Override
							public void run() {
								try {
									device.rebootDevice();
								} catch (CloudTestLabRequestException e) {
									GuiUtils.showErrorMessage(PhoneWindow.this, Messages.getMessage("PhoneWindow.rebootDeviceErrorDialog.message"));
								} catch (CloudTestLabException e) {
								}
							}
						});
					}
				}
			});
			editMenu.add(rebootMenuItem);
		}

		// Rotation runs directly on the EDT without a busy overlay, and any failure shows a
		// message.
		if (!isAndroid22) {
			editMenu.add(new JSeparator());

			final JMenuItem rotateMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.rotateMenuItem"));
			GuiUtils.applyMnemonic(rotateMenuItem);
			rotateMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						device.rotate();
					} catch (CloudTestLabException e1) {
						JOptionPane.showMessageDialog(PhoneWindow.this, Messages.getMessage("PhoneWindow.rotateErrorDialog.message"));
					}
				}
			});
			editMenu.add(rotateMenuItem);
		}

		final JMenu unbindSettingsMenu = new JMenu(Messages.getMessage("PhoneWindow.unbindSettingsMenuItem"));
		GuiUtils.applyMnemonic(unbindSettingsMenu);

		if (canOpenDateTimeSettings) {
			final JMenuItem dateTimeSettingsMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.startDateTimeSettingsActivityMenuItem"));
			dateTimeSettingsMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						device.startDateTimeSettings();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(PhoneWindow.this, //
								Messages.getMessage("PhoneWindow.startSettingsErrorDialog.message"));
					}
				}
			});
			unbindSettingsMenu.add(dateTimeSettingsMenuItem);
		}

		if (canOpenAccessibilitySettings) {
			final JMenuItem accessibilitySettingsMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.startAccessibilitySettingsActivityMenuItem"));
			accessibilitySettingsMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						device.startAccessibilitySettings();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(PhoneWindow.this, //
								Messages.getMessage("PhoneWindow.startSettingsErrorDialog.message"));
					}
				}
			});
			unbindSettingsMenu.add(accessibilitySettingsMenuItem);
		}

		// The settings submenu is added only when at least one capability flag gave it an item, so
		// an empty submenu never appears.
		if (unbindSettingsMenu.getSubElements().length > 0) {
			editMenu.add(new JSeparator());
			editMenu.add(unbindSettingsMenu);
		}

		final JMenu enableMenu = new JMenu(Messages.getMessage("PhoneWindow.enableMenu"));
		GuiUtils.applyMnemonic(enableMenu);
		menuBarOrPopup.add(enableMenu);

		// The checkbox shows the new state at once and the change is sent off the EDT. On success
		// focus moves to the display panel with input methods matching the choice; on a request
		// failure the real state is read back, the checkbox restored and an error shown; other
		// failures are dropped. The initial tick falls back to false if the query fails.
		if (ClientSettings.useClientPcIme && SystemUtils.IS_OS_WINDOWS) {
			final JCheckBoxMenuItem clientPcImeItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.clientPcImeMenu"));
			GuiUtils.applyMnemonic(clientPcImeItem);
			clientPcImeItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final boolean enabled = clientPcImeItem.isSelected();
					BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
						@Override
						public void run() {
							try {
								device.setClientPcImeEnabled(enabled);
								GuiUtils.runOnEdt(new Runnable() {
									@Override
									public void run() {
										PhoneDisplayPanel displayPanel = findComponent(PhoneDisplayPanel.class);
										displayPanel.enableInputMethods(enabled);
										requestFocusInWindow();
										displayPanel.requestFocusInWindow();
									}
								});
							} catch (CloudTestLabRequestException e) {
								try {
									final boolean enabled = device.isClientPcImeEnabled();
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											clientPcImeItem.setSelected(enabled);
											JOptionPane.showMessageDialog(clientPcImeItem, //
													Messages.getMessage("PhoneWindow.changingClientPcImeErrorDialog.message"));
										}
									});
								} catch (CloudTestLabException ce) {
								}
							} catch (CloudTestLabException e) {
							}
						}
					});
				}
			});
			boolean isClientPcImeEnabled;
			try {
				isClientPcImeEnabled = device.isClientPcImeEnabled();
			} catch (CloudTestLabException e) {
				isClientPcImeEnabled = false;
			}
			clientPcImeItem.setSelected(isClientPcImeEnabled);
			enableMenu.add(clientPcImeItem);
		}

		// Clipboard sync ties a ClipboardManager subscriber to the session's clipboard flag.
		// Enabling creates the subscriber, registers it on the EDT, then turns the device flag on;
		// if the device call fails the registration is undone and the box unticked. Disabling
		// unregisters and turns the flag off, both on the EDT.
		if (ClientSettings.useClipboardSync) {
			final JCheckBoxMenuItem syncClipboardMenu = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.syncClipboardMenu"));
			GuiUtils.applyMnemonic(syncClipboardMenu);
			syncClipboardMenu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final boolean enabled = syncClipboardMenu.isSelected();
					BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
						@Override
						public void run() {
							if (enabled) {
								// Each non-null text from the PC clipboard is sent to the device
								// on its own daemon thread, so a slow setText does not hold up
								// clipboard event delivery.
								clipboardSyncListener = new Object() {
									@Subscribe
									public void onTextChanged(ClipboardManager.ClipboardTextEvent event) {
										final String text = event.getText();
										if (text != null) {
											Thread thread = new Thread("Clipboard Text Sender") {
												@Override
												public void run() {
													device.setText(text);
												}
											};
											thread.setDaemon(true);
											thread.start();
										}
									}

									// An overflow event turns sync off entirely: unregister, clear
									// the device flag, then untick and explain on the EDT whether
									// or not the device call failed.
									@Subscribe
									public void onOverflow(ClipboardManager.ClipboardOverflow event) {
										try {
											ClipboardManager.instance.unregister(clipboardSyncListener);
											device.setClipboardEnabled(false);
										} catch (CloudTestLabException e) {
										} finally {
											GuiUtils.runOnEdt(new Runnable() {
												@Override
												public void run() {
													syncClipboardMenu.setSelected(false);
													JOptionPane.showMessageDialog(PhoneWindow.this, //
															Messages.getMessage("PhoneWindow.clipboardUtilityDetectedErrorDialog.message"));
												}
											});
										}
									}
								};
								// The EDT task reports registration success through this queue.
								// poll does not wait, so the task continues only when TRUE is
								// already at the head; FALSE or an empty queue ends it without
								// touching the device flag.
								final BlockingQueue<Boolean> resultQueue = Queues.newLinkedBlockingQueue();
								GuiUtils.runOnEdt(new Runnable() {
									@Override
									public void run() {
										try {
											ClipboardManager.instance.register(clipboardSyncListener);
											resultQueue.add(true);
										} catch (ClipboardException ce) {
											clipboardSyncListener = null;
											syncClipboardMenu.setSelected(false);
											// Both known failure reasons clear the subscriber and
											// untick the box before their message; any other
											// reason is an AssertionError.
											switch (ce.getReason()) {
											case ILLEGAL_STATE:
												JOptionPane.showMessageDialog(PhoneWindow.this, //
														Messages.getMessage("PhoneWindow.changingSyncClipboardErrorDialog.message"));
												break;
											case USED_BY_OTHER_PROCESS:
												JOptionPane.showMessageDialog(PhoneWindow.this, //
														Messages.getMessage("PhoneWindow.acquireClipboardLockErrorDialog.message"));
												break;
											default:
												throw new AssertionError();
											}
											resultQueue.add(false);
										}
									}
								});
								if (resultQueue.poll() != Boolean.TRUE) {
									return;
								}
								try {
									device.setClipboardEnabled(true);
								} catch (CloudTestLabException e) {
									GuiUtils.runOnEdt(new Runnable() {
										@Override
										public void run() {
											ClipboardManager.instance.unregister(clipboardSyncListener);
											clipboardSyncListener = null;
											syncClipboardMenu.setSelected(false);
											JOptionPane.showMessageDialog(syncClipboardMenu, //
													Messages.getMessage("PhoneWindow.changingSyncClipboardErrorDialog.message"));
										}
									});
									return;
								}
							} else {
								GuiUtils.runOnEdt(new Runnable() {
									@Override
									public void run() {
										ClipboardManager.instance.unregister(clipboardSyncListener);
										clipboardSyncListener = null;
										try {
											device.setClipboardEnabled(false);
										} catch (CloudTestLabException e) {
											JOptionPane.showMessageDialog(syncClipboardMenu, //
													Messages.getMessage("PhoneWindow.changingSyncClipboardErrorDialog.message"));
										}
									}
								});
							}
						}
					});
				}
			});
			// The initial tick reflects the session's flag, not whether this window holds a
			// registered subscriber.
			syncClipboardMenu.setSelected(device.isClipboardEnabled());
			enableMenu.add(syncClipboardMenu);
		}

		// Same pattern as the IME item: the box flips immediately, and only a request failure
		// reads the real Wi-Fi state back to correct it.
		final JCheckBoxMenuItem wifiMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableWifiMenuItem"));
		GuiUtils.applyMnemonic(wifiMenuItem);
		wifiMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final boolean enableWifi = wifiMenuItem.isSelected();
				BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
					@Override
					public void run() {
						try {
							device.setWifiEnabled(enableWifi);
						} catch (CloudTestLabRequestException e) {
							try {
								final boolean isEnabled = device.isWifiEnabled();
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										wifiMenuItem.setSelected(isEnabled);
										JOptionPane.showMessageDialog(wifiMenuItem, //
												Messages.getMessage("PhoneWindow.enableWifiErrorDialog.message"));
									}
								});
							} catch (CloudTestLabException ce) {
							}
						} catch (CloudTestLabException e) {
						}
					}
				});
			}
		});
		try {
			wifiMenuItem.setSelected(device.isWifiEnabled());
		} catch (CloudTestLabException e) {
			wifiMenuItem.setSelected(false);
		}
		enableMenu.add(wifiMenuItem);

		final JCheckBoxMenuItem enableAutoRotationMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableAutoRotationMenuItem"));
		GuiUtils.applyMnemonic(enableAutoRotationMenuItem);
		// Ticked means follow the device's real rotation; unticked pins the view to ROTATION_0.
		enableAutoRotationMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (enableAutoRotationMenuItem.isSelected()) {
					device.getDeviceState().switchToRealRotation();
				} else {
					device.getDeviceState().requestFixedRotation(DisplayRotation.ROTATION_0);
				}
			}
		});
		enableAutoRotationMenuItem.setSelected(!device.getDeviceState().isFixedMode());
		enableMenu.add(enableAutoRotationMenuItem);

		// The click toggles the shell controller by its current state, not by the checkbox; a
		// failure is logged and the box stays as clicked.
		if (hasSoundSupport()) {
			final JCheckBoxMenuItem enableSoundMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableSoundMenuItem"));
			GuiUtils.applyMnemonic(enableSoundMenuItem);
			enableSoundMenuItem.setEnabled(hasSoundSupport());
			enableMenu.add(enableSoundMenuItem);

			final ShellController shellController = device.getShellController();
			enableSoundMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						if (shellController.isStarted()) {
							shellController.stop();
						} else {
							shellController.start();
						}
					} catch (CloudTestLabException e_) {
						logger.error("Switching sound failed.", e_);
					}
				}
			});
			enableSoundMenuItem.setState(shellController.isStarted());
		}

		// Enabling prompts for adb (cancel unticks), starts the active app session with that path,
		// enables WebDriver on the session and runs adb forward for port 8080, waiting for it to
		// exit. Disabling only clears the session flag. Any exception shows one error dialog.
		if (ClientSettings.useInDevelopment) {
			final JCheckBoxMenuItem enableWebDriverMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableWebDriverMenuItem"));
			GuiUtils.applyMnemonic(enableWebDriverMenuItem);
			enableMenu.add(enableWebDriverMenuItem);

			enableWebDriverMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
						@Override
						public void run() {
							try {
								if (enableWebDriverMenuItem.isSelected()) {
									final String adbPath = promptAdbPath();
									if (adbPath == null) {
										enableWebDriverMenuItem.setSelected(false);
										return;
									}
									device.getActiveAppSession().setAdbPath(adbPath);
									device.getActiveAppSession().start();

									device.setWebDriverEnabled(true);
									Process process = Runtime.getRuntime().exec( //
											adbPath + " forward tcp:8080 tcp:8080");
									process.waitFor();
								} else {
									device.setWebDriverEnabled(false);
								}
							} catch (Exception e) {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										JOptionPane.showMessageDialog(PhoneWindow.this, //
												Messages.getMessage("PhoneWindow.enableWebDriverErrorDialog.message"));
									}
								});
							}
						}
					});
				}
			});
		}

		// On iOS with usbmuxd configured, the recording controller is a Guava Service; its running
		// and terminated callbacks, delivered on the EDT executor, keep the tick in sync, and
		// clicks start or stop it asynchronously. Its enabled state comes from isAdbAvailable,
		// that is, whether an active app session exists.
		if (isIos && isUsbmuxdAvailable()) {
			final JCheckBoxMenuItem enableUsbmuxdMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableUsbmuxdMenuItem"));
			GuiUtils.applyMnemonic(enableUsbmuxdMenuItem);
			enableUsbmuxdMenuItem.setEnabled(isAdbAvailable());
			enableMenu.add(enableUsbmuxdMenuItem);
			final RecordingController usbmuxdService = device.getRecordingController();
			usbmuxdService.addListener(new Service.Listener() {
				@Override
				public void running() {
					enableUsbmuxdMenuItem.setState(true);
				}

				@Override
				public void terminated(Service.State from) {
					enableUsbmuxdMenuItem.setState(false);
				}
			}, GuiUtils.getEdtExecutor());
			enableUsbmuxdMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (usbmuxdService.isRunning()) {
						usbmuxdService.stopAsync();
					} else {
						usbmuxdService.startAsync();
					}
				}
			});
			enableUsbmuxdMenuItem.setState(usbmuxdService.isRunning());
		} else if (!isIos) {
			final JCheckBoxMenuItem adbMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableAdbMenuItem"));
			GuiUtils.applyMnemonic(adbMenuItem);
			adbMenuItem.setEnabled(isAdbAvailable());
			enableMenu.add(adbMenuItem);

			final JMenuItem launchAdbShellMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.launchAdbShellMenuItem"));
			GuiUtils.applyMnemonic(launchAdbShellMenuItem);
			launchAdbShellMenuItem.setEnabled(isAdbAvailable());
			enableMenu.add(new JSeparator());
			enableMenu.add(launchAdbShellMenuItem);

			if (isAdbAvailable()) {
				final ActiveAppSession adbSession = device.getActiveAppSession();
				adbSession.addListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						if (e.getPropertyName().equals("_started")) {
							adbMenuItem.setState(adbSession.isStarted());
							launchAdbShellMenuItem.setEnabled(adbSession.isStarted());
						}
					}
				});
				adbMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Stopping returns at once. Starting first shows the one-time timeout hint
						// unless the user opted out, then needs a working adb path; cancelling the
						// prompt unticks the box. Failures are only logged.
						try {
							if (adbSession.isStarted()) {
								adbSession.stop();
								return;
							}

							final UserPreferences userPreferences = device.getDeviceLog();
							if (userPreferences != null && !userPreferences.isDoNotShowHowToSetAdtTimeout()) {
								OneTimeMessageDialog oneTimeMessageDialog = new OneTimeMessageDialog(PhoneWindow.this, //
										Messages.getMessage("HowToSetAdtTimeoutDialog.title"), //
										Messages.getMessage("HowToSetAdtTimeoutDialog.htmlMessage"), //
										new OneTimeMessageDialog.OneTimeMessageListener() {
											@Override
											public void onOk(boolean doNotShowAgain) {
												userPreferences.setDoNotShowHowToSetAdtTimeout(doNotShowAgain);
											}
										});
								oneTimeMessageDialog.setLocationRelativeTo(null);
								oneTimeMessageDialog.setVisible(true);
							}

							final String adbPath = promptAdbPath();
							if (adbPath != null) {
								adbSession.setAdbPath(adbPath);
								adbSession.start();
							} else {
								adbMenuItem.setSelected(false);
							}
						} catch (CloudTestLabException e_) {
							logger.error("Switching adb failed.", e_);

						}
					}
				});
				adbMenuItem.setState(adbSession.isStarted());

				launchAdbShellMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The value returned here is used only as the window title; characters
							// other than letters, digits, space, '_', '.' and '-' are replaced.
							String title = String.valueOf(device.getName()).replaceAll("[^\\p{L}\\p{N} _.-]", "_");

							// Opens a terminal running adb shell against the session address with
							// the adb path from preferences: on Windows through cmd start using
							// the sanitized title, on macOS through a Terminal AppleScript that
							// sets the title with an escape sequence. Other systems get neither a
							// terminal nor an error.
							if (SystemUtils.IS_OS_WINDOWS) {
								Runtime.getRuntime().exec(new String[] { //
										"cmd.exe", "/C", "start", "\"" + title + "\"", //
												"cmd.exe", "/K", RecentPathPreferences.getInstance().getAdbPath(), "-s", adbSession.getAddress(), "shell" });
							} else if (SystemUtils.IS_OS_MAC_OSX) {
								Runtime.getRuntime().exec(new String[] { //
										"osascript", "-e", "tell application \"Terminal\" to do script \"" //
												+ "echo -e " + "\" & quote & \"" //
												+ "\\\\033]0;" + title + "\\\\007" //
												+ "\" & quote & \";" + RecentPathPreferences.getInstance().getAdbPath() + " -s " + adbSession.getAddress() //
												+ " shell;exit\"" });
							}
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(PhoneWindow.this, //
									Messages.getMessage("PhoneWindow.launchAdbShellErrorDialog.message"));
						}
					}
				});
				launchAdbShellMenuItem.setEnabled(adbSession.isStarted());
			}
		}
		// On iOS the active app session acts as the WebDriver proxy. Turning it on first stops the
		// app session, where it has a channel, on each session whose model isIosDevice accepts,
		// then enables WebDriver and starts the proxy; if the proxy fails the box is unticked and
		// WebDriver disabled again. Errors while stopping those sessions are ignored.
		if (isIos && isIosProxyAvailable()) {
			final JCheckBoxMenuItem enableIosWebDriverMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.enableWebDriverMenuItem"));
			GuiUtils.applyMnemonic(enableIosWebDriverMenuItem);
			enableIosWebDriverMenuItem.setEnabled(isIosProxyAvailable());
			enableMenu.add(enableIosWebDriverMenuItem);

			if (isIosProxyAvailable()) {
				final ActiveAppSession iosProxy = device.getActiveAppSession();
				iosProxy.addListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						if (e.getPropertyName().equals("_started")) {
							enableIosWebDriverMenuItem.setState(iosProxy.isStarted());
						}
					}
				});
				enableIosWebDriverMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
							@Override
							public void run() {
								try {
									if (iosProxy.isStarted()) {
										iosProxy.stop();
									} else {
										// stop the active apps of all sessions whose model is supported before starting the proxy
										DeviceSession[] devices = device.getSessionProvider().getSessions().toArray(new DeviceSession[0]);
										try {
											for (DeviceSession d : devices) {
												ActiveAppSession appSession = d.getActiveAppSession();
												if (appSession.isIosDevice(d.getDeviceInfo2().modelName)) {
													if (appSession.getChannel() != null) {
														appSession.stop();
													}
												}
											}
										} catch (Exception e) {
										}

										try {
											device.setWebDriverEnabled(true);
										} catch (CloudTestLabException e) {
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													JOptionPane.showMessageDialog(PhoneWindow.this, //
															Messages.getMessage("PhoneWindow.enableWebDriverErrorDialog.message"));
													enableIosWebDriverMenuItem.setState(false);
												}
											});
										}

										try {
											iosProxy.start();
										} catch (CloudTestLabException e) {
											SwingUtilities.invokeLater(new Runnable() {
												@Override
												public void run() {
													enableIosWebDriverMenuItem.setState(false);
													JOptionPane.showMessageDialog(PhoneWindow.this, //
															Messages.getMessage("PhoneWindow.LaunchIOSProxy.ErrorDialog.message"));
												}
											});
											device.setWebDriverEnabled(false);
										}
									}
								} catch (CloudTestLabException e) {
									logger.error("Starting to IOSProxy is failed.", e);
								}
							}
						});
					}
				});
			}
		}

		final JMenu viewMenu = new JMenu(Messages.getMessage("PhoneWindow.viewMenu"));
		GuiUtils.applyMnemonic(viewMenu);
		menuBarOrPopup.add(viewMenu);

		final JCheckBoxMenuItem viewInFramelessModeMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.viewInFramelessModeMenuItem"));
		GuiUtils.applyMnemonic(viewInFramelessModeMenuItem);
		// Frameless mode needs a translucency-capable graphics configuration; the flag lives in
		// DisplaySettings, and the property listener in registerModelListeners rebuilds the frame
		// when it changes.
		viewInFramelessModeMenuItem.setEnabled(isTranslucencySupported());
		viewInFramelessModeMenuItem.setSelected(device.getDisplaySettings().isFrameless());
		viewInFramelessModeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				device.getDisplaySettings().setFrameless(viewInFramelessModeMenuItem.isSelected());
			}
		});
		viewMenu.add(viewInFramelessModeMenuItem);

		final JCheckBoxMenuItem viewAsTopMenuItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.viewAsTopMenuItem"));
		GuiUtils.applyMnemonic(viewAsTopMenuItem);
		viewAsTopMenuItem.setEnabled(Toolkit.getDefaultToolkit().isAlwaysOnTopSupported());
		viewAsTopMenuItem.setSelected(isAlwaysOnTop());
		viewAsTopMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setAlwaysOnTop(viewAsTopMenuItem.isSelected());
			}
		});
		viewMenu.add(viewAsTopMenuItem);

		viewMenu.add(new JSeparator());

		final JMenu screenQualityMenu = new JMenu(Messages.getMessage("PhoneWindow.screenQualityMenu"));
		GuiUtils.applyMnemonic(screenQualityMenu);
		viewMenu.add(screenQualityMenu);
		final ButtonGroup screenQualityGroup = new ButtonGroup();
		// Auto resets capture quality to automatic, and the fixed items set 90, 55 or 20. A fixed
		// item starts selected only when auto is off and the quality matches exactly, so a value
		// such as 70 leaves no item selected.
		final JRadioButtonMenuItem autoScreenQuality = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.screenQualityAutoMenuItem"));
		GuiUtils.applyMnemonic(autoScreenQuality);
		autoScreenQuality.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getScreenCapture().resetQuality();
			}
		});
		autoScreenQuality.setSelected(device.getScreenCapture().isAutoCaptureQuality());
		screenQualityGroup.add(autoScreenQuality);
		screenQualityMenu.add(autoScreenQuality);
		screenQualityMenu.add(new JSeparator());
		final JRadioButtonMenuItem goodScreenQuality = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.screenQualityGoodMenuItem"));
		GuiUtils.applyMnemonic(goodScreenQuality);
		goodScreenQuality.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getScreenCapture().setQuality(90);
			}
		});
		goodScreenQuality.setSelected(!device.getScreenCapture().isAutoCaptureQuality() && 90 == device.getScreenCapture().getQuality());
		screenQualityGroup.add(goodScreenQuality);
		screenQualityMenu.add(goodScreenQuality);
		final JRadioButtonMenuItem normalScreenQuality = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.screenQualityNormalMenuItem"));
		GuiUtils.applyMnemonic(normalScreenQuality);
		normalScreenQuality.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getScreenCapture().setQuality(55);
			}
		});
		normalScreenQuality.setSelected(!device.getScreenCapture().isAutoCaptureQuality() && 55 == device.getScreenCapture().getQuality());
		screenQualityGroup.add(normalScreenQuality);
		screenQualityMenu.add(normalScreenQuality);
		final JMenuItem badScreenQuality = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.screenQualityBadMenuItem"));
		GuiUtils.applyMnemonic(badScreenQuality);
		badScreenQuality.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getScreenCapture().setQuality(20);
			}
		});
		badScreenQuality.setSelected(!device.getScreenCapture().isAutoCaptureQuality() && 20 == device.getScreenCapture().getQuality());
		screenQualityGroup.add(badScreenQuality);
		screenQualityMenu.add(badScreenQuality);

		final JMenu displaySizeMenu = new JMenu(Messages.getMessage("PhoneWindow.displaySizeMenu"));
		GuiUtils.applyMnemonic(displaySizeMenu);
		viewMenu.add(displaySizeMenu);
		ButtonGroup displaySizeGroup = new ButtonGroup();

		// Each display-size item writes mode and ratio together; the display-settings listener
		// then recomputes the size and resizes the window. An item starts selected only on an
		// exact match of both mode and ratio.
		final JRadioButtonMenuItem devicePixelRatio100 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizeDevicePixelRatio100MenuItem"));
		GuiUtils.applyMnemonic(devicePixelRatio100);
		devicePixelRatio100.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.DEVICE_PIXEL_RATIO_MODE, 100);
			}
		});
		devicePixelRatio100.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.DEVICE_PIXEL_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 100);
		displaySizeGroup.add(devicePixelRatio100);
		displaySizeMenu.add(devicePixelRatio100);

		final JRadioButtonMenuItem devicePixelRatio75 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizeDevicePixelRatio75MenuItem"));
		GuiUtils.applyMnemonic(devicePixelRatio75);
		devicePixelRatio75.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.DEVICE_PIXEL_RATIO_MODE, 75);
			}
		});
		devicePixelRatio75.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.DEVICE_PIXEL_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 75);
		displaySizeGroup.add(devicePixelRatio75);
		displaySizeMenu.add(devicePixelRatio75);

		final JRadioButtonMenuItem devicePixelRatio50 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizeDevicePixelRatio50MenuItem"));
		GuiUtils.applyMnemonic(devicePixelRatio50);
		devicePixelRatio50.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.DEVICE_PIXEL_RATIO_MODE, 50);
			}
		});
		devicePixelRatio50.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.DEVICE_PIXEL_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 50);
		displaySizeGroup.add(devicePixelRatio50);
		displaySizeMenu.add(devicePixelRatio50);

		final JRadioButtonMenuItem devicePixelRatio25 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizeDevicePixelRatio25MenuItem"));
		GuiUtils.applyMnemonic(devicePixelRatio25);
		devicePixelRatio25.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.DEVICE_PIXEL_RATIO_MODE, 25);
			}
		});
		devicePixelRatio25.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.DEVICE_PIXEL_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 25);
		displaySizeGroup.add(devicePixelRatio25);
		displaySizeMenu.add(devicePixelRatio25);

		displaySizeMenu.add(new JSeparator());

		final JRadioButtonMenuItem pcDisplayRatio100 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizePcDisplayRatio100MenuItem"));
		GuiUtils.applyMnemonic(pcDisplayRatio100);
		pcDisplayRatio100.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.PC_DISPLAY_RATIO_MODE, 100);
			}
		});
		pcDisplayRatio100.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.PC_DISPLAY_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 100);
		displaySizeGroup.add(pcDisplayRatio100);
		displaySizeMenu.add(pcDisplayRatio100);

		final JRadioButtonMenuItem pcDisplayRatio75 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizePcDisplayRatio75MenuItem"));
		GuiUtils.applyMnemonic(pcDisplayRatio75);
		pcDisplayRatio75.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.PC_DISPLAY_RATIO_MODE, 75);
			}
		});
		pcDisplayRatio75.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.PC_DISPLAY_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 75);
		displaySizeGroup.add(pcDisplayRatio75);
		displaySizeMenu.add(pcDisplayRatio75);

		final JRadioButtonMenuItem pcDisplayRatio50 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizePcDisplayRatio50MenuItem"));
		GuiUtils.applyMnemonic(pcDisplayRatio50);
		pcDisplayRatio50.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.PC_DISPLAY_RATIO_MODE, 50);
			}
		});
		pcDisplayRatio50.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.PC_DISPLAY_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 50);
		displaySizeGroup.add(pcDisplayRatio50);
		displaySizeMenu.add(pcDisplayRatio50);

		final JRadioButtonMenuItem pcDisplayRatio25 = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.displaySizePcDisplayRatio25MenuItem"));
		GuiUtils.applyMnemonic(pcDisplayRatio25);
		pcDisplayRatio25.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setViewModeAndRatio(ViewMode.PC_DISPLAY_RATIO_MODE, 25);
			}
		});
		pcDisplayRatio25.setSelected(device.getDisplaySettings().getViewMode() == ViewMode.PC_DISPLAY_RATIO_MODE
				&& device.getDisplaySettings().getViewRatio() == 25);
		displaySizeGroup.add(pcDisplayRatio25);
		displaySizeMenu.add(pcDisplayRatio25);

		// Colour vision filters are offered only when GlobalFlags.enabled is set.
		if (GlobalFlags.enabled) {
			viewMenu.add(new JSeparator());
			populateColorVisionMenu(viewMenu);
		}

		final JMenu helpMenu = new JMenu(Messages.getMessage("PhoneWindow.helpMenu"));
		GuiUtils.applyMnemonic(helpMenu);
		menuBarOrPopup.add(helpMenu);

		final JMenuItem openOperatorPageItem = new JMenuItem(Messages.getMessage("PhoneWindow.openOperatorPageMenuItem"));
		GuiUtils.applyMnemonic(openOperatorPageItem);
		// Each help URL comes from DeviceInfo2 when present, else from the device summary, else
		// null. The operator and manufacturer items are hidden when AppConfig.isRemoteTestkit() is
		// true, and every page item is added only when its URL is non-empty.
		final String operatorPageUrl;
		if (device.getDeviceInfo2() != null) {
			operatorPageUrl = device.getDeviceInfo2().getCarrierPageUrl();
		} else if (device.getDeviceSummary() != null) {
			operatorPageUrl = device.getDeviceSummary().getCarrierPageUrl();
		} else {
			operatorPageUrl = null;
		}
		openOperatorPageItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(operatorPageUrl);
			}
		});
		if (!AppConfig.isRemoteTestkit()) {
			if (!Strings.isNullOrEmpty(operatorPageUrl)) {
				helpMenu.add(openOperatorPageItem);
			}
		}

		final JMenuItem manufacturerPageItem = new JMenuItem(Messages.getMessage("PhoneWindow.openManufacturerPageMenuItem"));
		GuiUtils.applyMnemonic(manufacturerPageItem);
		final String manufacturerPageUrl;
		if (device.getDeviceInfo2() != null) {
			manufacturerPageUrl = device.getDeviceInfo2().getManufacturerPageUrl();
		} else if (device.getDeviceSummary() != null) {
			manufacturerPageUrl = device.getDeviceSummary().getManufacturerPageUrl();
		} else {
			manufacturerPageUrl = null;
		}
		manufacturerPageItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(manufacturerPageUrl);
			}
		});
		if (!AppConfig.isRemoteTestkit()) {
			if (!Strings.isNullOrEmpty(manufacturerPageUrl)) {
				helpMenu.add(manufacturerPageItem);
			}
		}

		if (AppConfig.isRemoteTestkit()) {
			final JMenuItem remoteTestKitPageItem = new JMenuItem(Messages.getMessage("PhoneWindow.openRemoteTestKitPageMenuItem"));
			GuiUtils.applyMnemonic(remoteTestKitPageItem);
			remoteTestKitPageItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openUrl(Messages.getMessage("PhoneWindow.openRemoteTestKitPageMenuItem.url"));
				}
			});
			helpMenu.add(remoteTestKitPageItem);
		}

		final JMenuItem wikipediaPageItem = new JMenuItem(Messages.getMessage("PhoneWindow.openWikipediaPageMenuItem"));
		GuiUtils.applyMnemonic(wikipediaPageItem);
		final String wikipediaPageUrl;
		if (device.getDeviceInfo2() != null) {
			wikipediaPageUrl = device.getDeviceInfo2().getWikipediaPageUrl();
		} else if (device.getDeviceSummary() != null) {
			wikipediaPageUrl = device.getDeviceSummary().getWikipediaPageUrl();
		} else {
			wikipediaPageUrl = null;
		}
		wikipediaPageItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(wikipediaPageUrl);
			}
		});
		// When AppConfig.isRemoteTestkit() is true a separator precedes the wikipedia page item;
		// otherwise a separator precedes the manual item instead.
		if (!Strings.isNullOrEmpty(wikipediaPageUrl)) {
			if (AppConfig.isRemoteTestkit()) {
				helpMenu.add(new JSeparator());
			}
			helpMenu.add(wikipediaPageItem);
		}

		final JMenuItem manualPageItem = new JMenuItem(Messages.getMessage("PhoneWindow.openManualDownloadPageMenuItem"));
		GuiUtils.applyMnemonic(manualPageItem);
		final String manualPageUrl;
		if (device.getDeviceInfo2() != null) {
			manualPageUrl = device.getDeviceInfo2().getManualPageUrl();
		} else if (device.getDeviceSummary() != null) {
			manualPageUrl = device.getDeviceSummary().getManualPageUrl();
		} else {
			manualPageUrl = null;
		}
		manualPageItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUrl(manualPageUrl);
			}
		});
		if (!Strings.isNullOrEmpty(manualPageUrl)) {
			if (!AppConfig.isRemoteTestkit()) {
				helpMenu.add(new JSeparator());
			}
			helpMenu.add(manualPageItem);
		}

		helpMenu.add(new JSeparator());

		final JMenuItem usedOpenSourceSoftwareItem = new JMenuItem(Messages.getMessage("PhoneWindow.aboutUsedOpenSourceSoftwareMenuItem"));
		GuiUtils.applyMnemonic(usedOpenSourceSoftwareItem);
		usedOpenSourceSoftwareItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OpenSourceLicensesDialog userOpenSourceSoftwareDialog = new OpenSourceLicensesDialog(PhoneWindow.this);
				userOpenSourceSoftwareDialog.setLocationRelativeTo(null);
				userOpenSourceSoftwareDialog.setVisible(true);
			}
		});
		helpMenu.add(usedOpenSourceSoftwareItem);

		if (ClientSettings.useInDevelopment) {
			helpMenu.add(new JSeparator());
			final JMenuItem versionMenuItem = new JMenuItem(Messages.getMessage("PhoneWindow.versionMenuItem"));
			GuiUtils.applyMnemonic(versionMenuItem);
			helpMenu.add(versionMenuItem);
		}

		if ((device.getDeviceInfo2() == null) && (device.getDeviceSummary() == null)) {
			manualPageItem.setEnabled(false);
			openOperatorPageItem.setEnabled(false);
			manufacturerPageItem.setEnabled(false);
			wikipediaPageItem.setEnabled(false);
		}
	}

	/**
	 * Splits the device's locales, keeping their order, into [0] those also in the static
	 * supportedLocales list and [1] the rest. Example: [fr_FR, ja_JP, en_US] gives [[ja_JP,
	 * en_US], [fr_FR]]. Matching uses Locale.equals, so en_GB does not match en_US.
	 */
	@SuppressWarnings("unchecked")
	private List<Locale>[] splitLocales(List<Locale> locales) {
		List<Locale> supportedLocales_ = new ArrayList<Locale>();
		List<Locale> remainingLocales_ = new ArrayList<Locale>();
		for (Locale locale : locales) {
			if (supportedLocales.contains(locale)) {
				supportedLocales_.add(locale);
			} else {
				remainingLocales_.add(locale);
			}
		}
		return new List[] { supportedLocales_, remainingLocales_ };
	}

	/**
	 * Opened through the ScreenListener callback set in the constructor. Start runs
	 * captureWebPages with this dialog as the busy owner and remembers the destination directory;
	 * the URL list starts empty.
	 */
	void showCaptureSettingsDialog() {
		final JDialog dialog = new JDialog(this);
		CaptureWebPagesDialog panel = new CaptureWebPagesDialog(new CaptureWebPagesDialog.CaptureWebPagesListener() {
			@Override
			public void onCancel(CaptureWebPagesDialog dialog_) {
				dialog.dispose();
			}

			@Override
			public void onStartOperation(CaptureWebPagesDialog dialog_, final String[] urls, final File destinationDirectory) {
				captureWebPages(urls, destinationDirectory, dialog);
				RecentPathPreferences.getInstance().setLastCaptureWebPageDirectory(destinationDirectory);
			}
		});
		panel.setValues(new String[0], RecentPathPreferences.getInstance().getLastCaptureWebPageDirectory());
		PanelDialogs.showAsDialog(dialog, panel);
	}

	/**
	 * Also reached through the ScreenListener. Start runs the script and stores the script, APK
	 * and output paths for the next use.
	 */
	void showSeleniumSettingsDialog() {
		final JDialog dialog = new JDialog(this);
		RunSeleniumTestScriptDialog panel = new RunSeleniumTestScriptDialog(new RunSeleniumTestScriptDialog.RunSeleniumTestListener() {
			@Override
			public void onCancel(RunSeleniumTestScriptDialog dialog_) {
				dialog.dispose();
			}

			@Override
			public void onStartOperation(final RunSeleniumTestScriptDialog dialog_, File scriptFile, File apkFile, File outputDirectory) {
				runSeleniumTest(scriptFile, apkFile, outputDirectory, dialog, dialog_);
				RecentPathPreferences.getInstance().setLastSeleniumTestApkFilePath(apkFile);
				RecentPathPreferences.getInstance().setLastSeleniumTestScriptFilePath(scriptFile);
				RecentPathPreferences.getInstance().setLastSeleniumTestDirectory(outputDirectory);
			}
		});
		panel.setSelectedPaths( //
				RecentPathPreferences.getInstance().getLastSeleniumTestScriptFilePath(), //
				RecentPathPreferences.getInstance().getLastSeleniumTestApkFilePath(), //
				RecentPathPreferences.getInstance().getLastSeleniumTestDirectory());
		PanelDialogs.showAsDialog(dialog, panel);
	}

	/**
	 * Captures each URL on every session in parallel, writing under a new subdirectory named
	 * yyyyMMdd_HHmmss from the start time. Each session gets a start event and one pool task; the
	 * busy task waits for all of them, cancels them if interrupted, and finally presses HOME on
	 * every non-iOS session, posts the stop event and closes the dialog, even after failures. A
	 * session that cannot capture, or fails three attempts on a URL, still gets placeholder images
	 * with a rendered message, so every device has an entry per URL.
	 */
	private void captureWebPages(final String[] urls, final File outputDirectory, final JDialog dialog) {
		final File destinationDirectory = new File(outputDirectory, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
		destinationDirectory.mkdirs();

		BusyOverlay.runLongOperation(dialog, new Runnable() {
			public void run() {
				List<Future<Boolean>> futures = Lists.newArrayList();
				final String operationName = "captureScreenByWebDriver";
				DeviceSession[] devices = device.getSessionProvider().getSessions().toArray(new DeviceSession[0]);
				try {
					for (final DeviceSession session : devices) {
						session.postStartEvent(operationName);

						futures.add(workerPool.submit(new Callable<Boolean>() {
							public Boolean captureDevice() throws Exception {
								boolean skipCapture = session.isWebPageCaptureUnsupported();
								String deviceName;
								if (session.getDeviceInfo2() == null) {
									deviceName = "USB";
								} else {
									deviceName = session.getDeviceInfo2().getProductName() + "_" + session.getDeviceInfo2().getDeviceId();
								}
								if (!skipCapture) {
									// Quality is raised to 90 for the captures and put back
									// afterwards, on the interrupted path as well as at the end.
									final int oldQuality = session.getScreenCapture().getCurrentQuality();
									session.getScreenCapture().setQuality(90);

									for (String url : urls) {
										if (Thread.currentThread().isInterrupted()) {
											session.getScreenCapture().setQuality(oldQuality);
											return false;
										}

										boolean success = false;
										// Up to three attempts per URL; a success writes both the
										// first-view and full-view images and leaves the loop.
										for (int retry = 1; retry <= 3; ++retry) {
											try {
												CaptureWebPageByWebDriverResult cwpbdr = session.captureWebPageByWebDriver(url);
												saveCaptureImage(destinationDirectory, "FIRSTVIEW", url, deviceName, cwpbdr.getFirstViewImage());
												saveCaptureImage(destinationDirectory, "FULLVIEW", url, deviceName, cwpbdr.getFullViewImage());
												success = true;
											} catch (CloudTestLabException e) {
											}

											if (!success) {
												logger.info("Retry captureing Browser: " + retry);
											} else {
												break;
											}
										}

										if (!success) {
											logger.info("Retry captureing Browser failed");
											byte[] image = renderTextImage(Messages.getMessage("CaptureWebPages.errorWhenCaptureWebPagesByAndroidDriver"));
											saveCaptureImage(destinationDirectory, "FIRSTVIEW", url, deviceName, image);
											saveCaptureImage(destinationDirectory, "FULLVIEW", url, deviceName, image);
										}
									}

									session.getScreenCapture().setQuality(oldQuality);
								} else {
									for (String url : urls) {
										byte[] image = renderTextImage(Messages.getMessage("CaptureWebPages.isNotSupportedToCaptureWebPagesByAndroidDriver"));
										saveCaptureImage(destinationDirectory, "FIRSTVIEW", url, deviceName, image);
										saveCaptureImage(destinationDirectory, "FULLVIEW", url, deviceName, image);
									}
								}

								return true;
							}

							@Override
							public Boolean call() throws Exception {
								return captureDevice();
							}
						}));
					}

					// Waits in submission order, dropping each task's own exception. An interrupt
					// of this thread stops the wait and the flag is set again, so the check below
					// cancels every task with interruption.
					for (Future<Boolean> f : futures) {
						try {
							f.get();
						} catch (InterruptedException e) {
							// set the interrupt flag
							Thread.currentThread().interrupt();
							break;
						} catch (ExecutionException ee) {
						}
					}
					// If the interrupt flag is set, we must cancel all the
					// submitted tasks
					if (Thread.currentThread().isInterrupted()) {
						for (Future<Boolean> f : futures) {
							f.cancel(true);
						}
					}
				} finally {
					// Cleanup is wrapped per session, so one session that throws does not stop the
					// others' HOME press or stop event.
					for (DeviceSession session : devices) {
						try {
							if (!IosDevices.isIosDevice(session)) {
								try {
									session.sendKeyEvent(KeyEventType.DOWN, KeyCode.HOME, 0);
									session.sendKeyEvent(KeyEventType.UP, KeyCode.HOME, 0);
								} catch (CloudTestLabException e) {
								}
							}

							session.postStopEvent(operationName);
						} catch (Exception e) {
							logger.info("Failed to endLongOperation", e);
						}
					}
					dialog.dispose();
				}
			}
		});
	}

	/**
	 * The adb path prompt runs on the calling thread before the busy overlay; no path means an
	 * error message and no run. A failure of runScript shows a single error dialog.
	 */
	private void runSeleniumTest(final File scriptFile, final File apkFile, final File outputDirectory, //
			final JDialog dialog, final RunSeleniumTestScriptDialog dialog_) {
		final String adbPath = promptAdbPath();
		if (adbPath == null) {
			JOptionPane.showMessageDialog(PhoneWindow.this, //
					Messages.getMessage("PhoneWindow.createAdbForwardErrorDialog.message"));
			return;
		}
		BusyOverlay.runLongOperation(dialog, new Runnable() {
			public void run() {
				try {
					device.runScript(adbPath, scriptFile, apkFile, outputDirectory);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(PhoneWindow.this, //
							Messages.getMessage("PhoneWindow.executeSeleniumTestErrorDialog.message"));
				}
			}
		});
	}

	/**
	 * Renders a message as a 500x200 PNG: red 10-point monospaced text at (20, 20) on white,
	 * clipped where it runs past the edge. An encoding failure yields an empty array, which
	 * saveCaptureImage then skips.
	 */
	private byte[] renderTextImage(String text) {
		BufferedImage image = new BufferedImage(500, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 500, 500);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
		g.setColor(Color.red);
		g.drawString(text, 20, 20);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStream os = new BufferedOutputStream(baos);

		image.flush();
		byte[] imageBytes;
		try {
			ImageIO.write(image, "png", os);
			os.flush();
			os.close();
			imageBytes = baos.toByteArray();
		} catch (IOException e) {
			imageBytes = new byte[0];
		}
		return imageBytes;
	}

	private void saveCaptureImage(File destinationDirectory, String viewType, String url, String deviceName, byte[] imageBytes) {
		try {
			File urlDirectory = new File(destinationDirectory, //
					URLEncoder.encode(url.replace("://", "_").replace('/', '_').replace('?', '_'), "UTF-8"));
			urlDirectory.mkdirs();

			File imageFile = new File(urlDirectory, viewType + "_" + deviceName + ".jpg");
			// An empty array, as returned by renderTextImage on failure, writes no file. Any other
			// error is logged.
			if (imageBytes.length != 0) {
				Files.write(imageBytes, imageFile);
			}
		} catch (Exception e) {
			logger.warn("Failed to save captured image for " + url, e);
		}
	}

	/**
	 * Reads the whole file and asks the session to install and launch it. The loop body runs once;
	 * a CloudTestLabException returns silently, while a false result or a read error leads to the
	 * error dialog on the EDT.
	 */
	private void installApp(File selectedFile) {
		for (int retry = 0; retry < 1; ++retry) {
			boolean installed;
			try {
				installed = device.installAndLaunch(FileUtils.readFileToByteArray(selectedFile));
			} catch (IOException e) {
				installed = false;
			} catch (CloudTestLabException e) {
				return;
			}
			if (installed) {
				return;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(PhoneWindow.this, //
						Messages.getMessage("PhoneWindow.installAppErrorDialog.message"));
			}
		});
	}

	/**
	 * Adds a radio group for the normal view and two colour-vision filters; the chosen
	 * ColorBlindType is stored in DisplaySettings, and the initial selection mirrors the stored
	 * one.
	 */
	private void populateColorVisionMenu(JMenu parentMenu) {
		final JMenu colorVisionMenu = new JMenu(Messages.getMessage("PhoneWindow.colorVisionFilterMenu"));
		GuiUtils.applyMnemonic(colorVisionMenu);
		parentMenu.add(colorVisionMenu);

		ButtonGroup colorVisionGroup = new ButtonGroup();

		final JRadioButtonMenuItem noFilter = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.noColorVisionFilterMenuItem"));
		GuiUtils.applyMnemonic(noFilter);
		noFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setColorVisionFilterMode(ColorBlindType.NORMAL);
			}
		});
		noFilter.setSelected(device.getDisplaySettings().getColorVisionFilterMode() == ColorBlindType.NORMAL);
		colorVisionGroup.add(noFilter);
		colorVisionMenu.add(noFilter);

		colorVisionMenu.add(new JSeparator());

		final JRadioButtonMenuItem protanFilter = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.protanColorVisionFilterMenuItem"));
		GuiUtils.applyMnemonic(protanFilter);
		protanFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setColorVisionFilterMode(ColorBlindType.PROTAN);
			}
		});
		protanFilter.setSelected(device.getDisplaySettings().getColorVisionFilterMode() == ColorBlindType.PROTAN);
		colorVisionGroup.add(protanFilter);
		colorVisionMenu.add(protanFilter);

		final JRadioButtonMenuItem deutanFilter = new JRadioButtonMenuItem(Messages.getMessage("PhoneWindow.deutanColorVisionFilterMenuItem"));
		GuiUtils.applyMnemonic(deutanFilter);
		deutanFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				device.getDisplaySettings().setColorVisionFilterMode(ColorBlindType.DEUTAN);
			}
		});
		deutanFilter.setSelected(device.getDisplaySettings().getColorVisionFilterMode() == ColorBlindType.DEUTAN);
		colorVisionGroup.add(deutanFilter);
		colorVisionMenu.add(deutanFilter);
	}

	/**
	 * Shows the GPS panel and returns {latitude, longitude}, or null on cancel. The result is read
	 * right after showDialog returns, so it holds a value only if onApply4 ran by then.
	 */
	private double[] promptDummyGpsLocation() {
		final AtomicReference<double[]> result = new AtomicReference<double[]>();
		final JDialog dialog = new JDialog(this);
		GuiUtils.showDialog(dialog, new DummyGpsLocationPanel(new DummyGpsLocationPanel.Listener() {
			@Override
			public void onCancel(DummyGpsLocationPanel panel) {
				dialog.dispose();
			}

			@Override
			public void onApply4(DummyGpsLocationPanel panel, double latitude, double longitude) {
				dialog.dispose();
				result.set(new double[] { latitude, longitude });
			}
		}));
		return result.get();
	}

	/**
	 * Returns a usable adb path or null. The saved path is returned if it starts as a process with
	 * the version argument; otherwise a dialog asks for one, and an applied answer is saved to
	 * preferences without being tested. The one-element array lets the anonymous listener write
	 * the answer.
	 */
	private String promptAdbPath() {
		final String[] adbPath = new String[] { RecentPathPreferences.getInstance().getAdbPath() };
		if (!isCommandAvailable(adbPath[0])) {
			adbPath[0] = null;
			final JDialog dialog = new JDialog(this);
			GuiUtils.showDialog(dialog, new AdbPathDialog(new AdbPathDialog.PathListener() {
				@Override
				public void onCancel(AdbPathDialog dialog_) {
					dialog.dispose();
				}

				@Override
				public void onApply(AdbPathDialog dialog_, String adbPath_) {
					adbPath[0] = adbPath_;
					dialog.dispose();
				}
			}));
			if (adbPath[0] != null) {
				RecentPathPreferences.getInstance().setAdbPath(adbPath[0]);
			}
		}
		return adbPath[0];
	}

	/**
	 * Checks only that the process starts: its streams are closed at once and the exit code is
	 * never read. A null path or any exec failure, such as a missing file, gives false.
	 */
	private boolean isCommandAvailable(String pathname) {
		try {
			if (pathname == null) {
				return false;
			}
			Process process = Runtime.getRuntime().exec(new String[] { pathname, "version" });
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean isTranslucencySupported() {
		return getGraphicsConfiguration().isTranslucencyCapable();
	}

	/**
	 * Keeps the background colour and sets its alpha to 0 (translucent) or 255 (opaque). On macOS
	 * a translucent window also gets the client property that turns off dragging by its
	 * background.
	 */
	private void setTranslucent(boolean translucent) {
		Color background = getBackground();
		setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), translucent ? 0 : 255));
		if (translucent && SystemUtils.IS_OS_MAC_OSX) {
			getRootPane().putClientProperty("apple.awt.draggableWindowBackground", Boolean.FALSE);
		}
	}

	private boolean isUsbmuxdAvailable() {
		return ClientSettings.useUsbmuxd && (device.getRecordingController() != null);
	}

	/**
	 * isAdbAvailable and isIosProxyAvailable test the same condition, a non-null active app
	 * session; callers use the first for Android items and the second for iOS items.
	 */
	private boolean isAdbAvailable() {
		return device.getActiveAppSession() != null;
	}

	private boolean isIosProxyAvailable() {
		return device.getActiveAppSession() != null;
	}

	private boolean hasSoundSupport() {
		return device.getShellController() != null;
	}

	/**
	 * Checks direct children for an exact class match before descending into each child container
	 * in order, and returns null on a miss. Callers cast the result without a check, so the
	 * component must be in the tree.
	 */
	private static Component findComponentOfClass(Container parentContainer, Class<? extends Component> clazz) {
		for (Component child : parentContainer.getComponents()) {
			if (child.getClass().equals(clazz)) {
				return child;
			}
		}
		for (Component child : parentContainer.getComponents()) {
			if (child instanceof Container) {
				Component found = findComponentOfClass((Container) child, clazz);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the URL in the desktop browser; a null or malformed URL, or a platform without browse
	 * support, only prints a stack trace.
	 */
	private void openUrl(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects session and display-state changes to the frame. An event-bus subscriber closes the
	 * window after notifying PhoneWindowListeners and manages the busy overlay; property listeners
	 * resize on rotation or view-mode changes, show secured-screen and device messages, and switch
	 * frameless mode. Swing work from these listeners is posted to the EDT with invokeLater.
	 */
	private void registerModelListeners() {
		device.registerListener(new Object() {
			// Counts outstanding busy periods so nested start and end pairs show one overlay: with
			// two starts and two ends the overlay appears at the first start and leaves at the
			// last end, restoring the glass pane that was in place.
			private int count;
			private Component previousGlassPane;
			private BusyOverlay overlay;

			@Subscribe
			public void onSessionClosed(DeviceSession.StateEvent event) {
				// Listeners run before dispose, while the window and its components still exist.
				notifyListeners();
				dispose();
			}

			@Subscribe
			public void onBusyStart(DeviceSession.LabelledEvent event) {
				if (count == 0) {
					previousGlassPane = getGlassPane();
					overlay = new BusyOverlay();
					setGlassPane(overlay);
					overlay.showOverlay();
				}
				++count;
			}

			@Subscribe
			public void onBusyEnd(DeviceSession.NamedEvent event) {
				if (count == 1) {
					overlay.hideOverlay();
					setGlassPane(previousGlassPane);
				}
				--count;
			}
		});
		device.getDeviceState().addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("viewRotation".equals(evt.getPropertyName())) {
					final DisplayRotation oldRotation = (DisplayRotation) evt.getOldValue();
					final DisplayRotation newRotation = (DisplayRotation) evt.getNewValue();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							Container contentPane = getContentPane();
							Dimension newSize;
							// When the two rotations' getValue() results differ by an odd amount
							// the current content width and height are swapped; otherwise the size
							// is kept. Example: values 1 and 2 swap, 0 and 2 keep.
							if (Math.abs(newRotation.getValue() - oldRotation.getValue()) % 2 == 1) {
								newSize = new Dimension(contentPane.getHeight(), contentPane.getWidth());
							} else {
								newSize = new Dimension(contentPane.getWidth(), contentPane.getHeight());
							}
							resizeWindow(newSize);
						}
					});
				}
			}
		});
		// Any change of the secured-screen property, whatever its value, shows the dialog and then
		// asks the session to close the secured screen; the dialog's answer is not checked.
		device.getDeviceState().observeSecuredScreen().addListener(new PropertyListener<Boolean>() {
			@Override
			public void propertyChanged(PropertyChange<Boolean> changeEvent) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							JOptionPane.showMessageDialog(PhoneWindow.this, //
									Messages.getMessage("PhoneWindow.showSecuredScreenDialog.message"), //
									Messages.getMessage("PhoneWindow.showSecuredScreenDialog.title"), //
									JOptionPane.OK_CANCEL_OPTION);
							device.closeSecuredScreen();
						} catch (CloudTestLabException e) {
						}
					}
				});
			}
		});
		device.getDeviceState().getDeviceMessageProperty().addListener(new PropertyListener<DeviceMessage>() {
			@Override
			public void propertyChanged(final PropertyChange<DeviceMessage> changeEvent) {
				final DeviceMessage message = changeEvent.getNewValue();
				// Null is skipped because the handler below resets the property to null after
				// showing a message, which fires this listener again.
				if (message == null) {
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int type;
						switch (message.getType()) {
						case INFO:
							type = JOptionPane.INFORMATION_MESSAGE;
							break;
						case WARN:
							type = JOptionPane.WARNING_MESSAGE;
							break;
						case ERROR:
							type = JOptionPane.ERROR_MESSAGE;
							break;
						default:
							type = JOptionPane.PLAIN_MESSAGE;
						}
						// Clearing the property marks the message as shown; the null change this
						// causes is skipped by the check above.
						JOptionPane.showMessageDialog(PhoneWindow.this, message.getMessage(), message.getTitle(), type);
						((WriteableProperty) changeEvent.getSource()).setValue(null);
					}
				});
			}
		});
		device.getDisplaySettings().addPropertyChangeListener(new PropertyChangeListener() {
			// lastLocation is the device view's offset inside the decorated frame, saved on
			// entering frameless mode and used on leaving it; backgroundColor keeps the opaque
			// background to restore.
			private Point lastLocation;
			private Color backgroundColor = Color.LIGHT_GRAY;

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				if ("viewMode".equals(propertyName) || "viewRatio".equals(propertyName)) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								resizeWindow(computeWindowSize());
							} catch (CloudTestLabException e) {
							}
						}
					});
				}
				if ("isFramelessMode".equals(propertyName)) {
					// Entering frameless mode: AWT refuses to change decoration on a displayable
					// frame, so it is disposed first, then rebuilt without decorations or menu
					// bar, made translucent, packed at the same content size and placed so the
					// device view stays at its screen position.
					if ((Boolean) evt.getNewValue()) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								Component baseComponent = findComponentOfClass(getContentPane(), PhoneDeviceView.class);
								lastLocation = SwingUtilities.convertPoint(baseComponent, new Point(), PhoneWindow.this);
								Point oldLocation = new Point();
								SwingUtilities.convertPointToScreen(oldLocation, baseComponent);
								dispose();
								backgroundColor = getBackground();
								setUndecorated(true);
								setJMenuBar(null);
								setTranslucent(true);
								getContentPane().setPreferredSize(getContentPane().getSize());
								pack();
								setLocation(oldLocation);
								setVisible(true);
							}
						});
					} else {
						// Leaving frameless mode reverses this: the menu bar is rebuilt through
						// populateMenus and the frame moves back by lastLocation, so its
						// decorations surround the device view where it stood. It needs a prior
						// switch into frameless mode in this window, since lastLocation is set
						// only there.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								Component baseComponent = findComponentOfClass(getContentPane(), PhoneDeviceView.class);
								Point oldLocation = new Point();
								SwingUtilities.convertPointToScreen(oldLocation, baseComponent);
								dispose();
								setBackground(backgroundColor);
								setUndecorated(false);
								createMenuBar();
								setTranslucent(false);
								getContentPane().setPreferredSize(getContentPane().getSize());
								pack();
								oldLocation.translate(-lastLocation.x, -lastLocation.y);
								setLocation(oldLocation);
								setVisible(true);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Converts a content size to a frame size by adding the frame insets and menu bar height and
	 * widening to the menu bar's preferred width, then applies it; the passed Dimension is changed
	 * in place. Example: content 600x1200 with a top inset of 31, 8 on the other sides and a
	 * 20-high menu bar becomes 616x1259. If the window system does not grant that size, an
	 * information dialog is shown.
	 */
	private void resizeWindow(Dimension newSize) {
		Insets insets = getInsets();
		newSize.width += insets.left + insets.right;
		newSize.height += insets.top + insets.bottom;

		JMenuBar menuBar = getJMenuBar();
		if (menuBar != null) {
			newSize.height += menuBar.getHeight();
			newSize.width = Math.max(newSize.width, menuBar.getPreferredSize().width);
		}

		setSize(newSize);

		PhoneDeviceView phoneView = (PhoneDeviceView) findComponentOfClass(getContentPane(), PhoneDeviceView.class);
		phoneView.invalidate();
		validate();
		repaint();

		if (!newSize.equals(getSize())) {
			JOptionPane.showMessageDialog(this, //
					Messages.getMessage("PhoneWindow.changeWindowSizeErrorDialog.message"), //
					Messages.getMessage("PhoneWindow.changeWindowSizeErrorDialog.message.title"), //
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Callback run by notifyListeners, which the session-closed subscriber triggers.
	 */
	public static interface PhoneWindowListener {
		void onWindowReady(PhoneWindow window);
	}

	/**
	 * A null listener is rejected with a NullPointerException before anything is added.
	 */
	public void addListener(PhoneWindowListener listener) {
		listeners.add(Preconditions.checkNotNull(listener));
	}

	/**
	 * Runs the listeners in registration order on whatever thread delivered the session-closed
	 * event.
	 */
	void notifyListeners() {
		for (PhoneWindowListener listener : listeners) {
			listener.onWindowReady(this);
		}
	}
}
