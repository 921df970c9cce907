/*
 * Shows a remote device's screen in a Swing component and turns local mouse, wheel, keyboard and
 * drag-and-drop input into commands on a DeviceSession. Frames arrive as "screenShot" property
 * events from the session's ScreenCapture. Each frame is scaled and rotated into a panel-sized
 * buffer, then painted through a color-vision filter with optional touch dots and fps or bitrate
 * text on top. Panel resizes are coalesced and handed to a worker that asks the capture for a
 * matching image size and starts it. Pointer positions are mapped from panel to device pixels
 * using the view, real and fixed rotations. Alt can turn a drag into a two-finger pinch when
 * multi-touch is enabled and the device allows it; keys become device key codes, typed characters
 * become text input, and dropped URLs or APK files are opened or installed.
 */
package com.syraro.rdt.client.view.device;

import com.google.common.collect.Queues;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device.IosDevices;
import com.syraro.rdt.client.model.device3.ScreenCapture;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.service.ServiceExecutors;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.gui.widgets.BusyOverlay;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;

/**
 * Rotation is never cached here: the view, real and fixed rotations are read from
 * session.getDeviceState() on every frame, resize and input event.
 */
final class PhoneDisplayPanel extends JComponent {
	/**
	 * Pacing interval in milliseconds. It is passed, together with each event's start time, to
	 * ThreadUtils.sleepRemaining after pointer, key and typed-character sends.
	 */
	private static final long FRAME_INTERVAL_MS = 30L;

	private final DeviceSession session;
	/**
	 * True when the Android version string starts with "2.2"; such sessions never enter pinch
	 * mode.
	 */
	private final boolean isLegacyVersion;
	/**
	 * Set for iOS sessions. It selects the direct panel-to-display pointer mapping, disables
	 * pinch, and lets ISO control characters through keyTyped.
	 */
	private final boolean useRawRotation;
	private final ScreenCapture screen;

	/**
	 * Native display size from DisplayInfo. Pointer coordinates are scaled into this range, and
	 * resize requests are capped by it.
	 */
	private final int displayWidth;
	private final int displayHeight;
	/**
	 * Panel-sized frame buffer, written by the capture listener and read by paintScreen. Both lock
	 * on the image object itself, and it is replaced by a new image whenever the panel size
	 * changes.
	 */
	private volatile BufferedImage screenImage;

	/**
	 * Pinch state used only by the mouse handlers and paint. pinchActive records whether the
	 * previous event was pinching so a mode switch can be detected, pinchCenter is the mirror
	 * point, and pinchPoints holds the two panel-space touch positions.
	 */
	private boolean pinchActive;
	private Point pinchCenter;
	private Point[] pinchPoints;
	/**
	 * Touch dots drawn over the frame. Volatile because it is set on the input path and read by
	 * paint and getOverlayPoints.
	 */
	private volatile Point[] overlayPoints;
	/**
	 * Follows the enableInputMethods flag; keyTyped uses it to choose direct input over
	 * per-character string events.
	 */
	private volatile boolean textInputMode;
	private final ColorBlindFilter imageConverter;

	PhoneDisplayPanel(DeviceSession session) throws CloudTestLabException {
		imageConverter = new ColorBlindFilter();

		this.session = session;
		this.isLegacyVersion = session.getAndroidVersion().startsWith("2.2");
		this.useRawRotation = IosDevices.isIosDevice(session);

		screen = session.getScreenCapture();
		// Each frame is redrawn into screenImage at the current panel size, so painting only
		// copies one ready buffer.
		screen.addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Only the "screenShot" property is handled; other capture properties are ignored.
				if (!"screenShot".equals(event.getPropertyName())) {
					return;
				}

				final BufferedImage screen = (BufferedImage) event.getNewValue();

				final int w = getWidth();
				final int h = getHeight();

				// For 90 and 270 the frame is scaled to h by w and then rotated into the w by h
				// buffer. With a rotation of -90 degrees after a translate of (0, h), an image
				// point (ix, iy) lands at (iy, h - ix), so an h-wide, w-tall image exactly fills
				// the panel.
				AffineTransform at = new AffineTransform();
				Image image;
				switch (PhoneDisplayPanel.this.session.getDeviceState().getViewRotation()) {
				case ROTATION_0:
					// A frame already at the target size is drawn as is; any other size is
					// smooth-scaled with getScaledInstance.
					image = screen.getWidth() != w || screen.getHeight() != h ? screen.getScaledInstance(w, h, Image.SCALE_SMOOTH)
							: screen;
					break;
				case ROTATION_90:
					at.translate(0, h);
					at.rotate(Math.toRadians(-90));
					image = screen.getWidth() != h || screen.getHeight() != w ? screen.getScaledInstance(h, w, Image.SCALE_SMOOTH)
							: screen;
					break;
				case ROTATION_180:
					at.translate(w, h);
					at.rotate(Math.toRadians(-180));
					image = screen.getWidth() != w || screen.getHeight() != h ? screen.getScaledInstance(w, h, Image.SCALE_SMOOTH)
							: screen;
					break;
				case ROTATION_270:
					at.translate(w, 0);
					at.rotate(Math.toRadians(-270));
					image = screen.getWidth() != h || screen.getHeight() != w ? screen.getScaledInstance(h, w, Image.SCALE_SMOOTH)
							: screen;
					break;
				default:
					throw new AssertionError("unsupported rotation");
				}

				// The buffer is reallocated only on the first frame or after a panel size change,
				// which keeps its size equal to the panel's.
				if (PhoneDisplayPanel.this.screenImage == null || PhoneDisplayPanel.this.screenImage.getWidth() != w
						|| PhoneDisplayPanel.this.screenImage.getHeight() != h) {
					PhoneDisplayPanel.this.screenImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				}

				// This is the same lock paintScreen takes, so a paint never reads a half-drawn
				// frame.
				synchronized (PhoneDisplayPanel.this.screenImage) {
					Graphics2D g = (Graphics2D) PhoneDisplayPanel.this.screenImage.getGraphics();
					try {
						g.drawImage(image, at, null);
					} finally {
						g.dispose();
					}
				}

				repaint();
			}
		});

		// Sets the initial filter mode; the listener below keeps it in step with the setting and
		// repaints.
		imageConverter.setMode(session.getDisplaySettings().getColorVisionFilterMode());

		session.getDisplaySettings().getColorVisionFilterModeSource().addListener(new PropertyListener<ColorBlindFilter.ColorBlindType>() {
			@Override
			public void propertyChanged(PropertyChange<ColorBlindFilter.ColorBlindType> event) {
				imageConverter.setMode(event.getNewValue());
				repaint();
			}
		});
		DisplayInfo displayInfo = session.getDisplayInfo();
		displayWidth = displayInfo.getWidth();
		displayHeight = displayInfo.getHeight();

		setFocusable(true);
		// Goes through the override below, so textInputMode starts equal to the session's PC IME
		// setting.
		enableInputMethods(session.isClientPcImeEnabled());

		installResizeListener();
		installMouseListeners();
		installKeyListener();
		installDropHandler();
	}

	private void installResizeListener() {
		addComponentListener(new ComponentAdapter() {
			private final Deque<Dimension> pendingSizes = Queues.newLinkedBlockingDeque();
			private final ExecutorService resizeWorker = ServiceExecutors.newSerialExecutor("Resize Worker");

			@Override
			public void componentResized(ComponentEvent event) {
				// Which panel side corresponds to the display width depends on orientation: the
				// width at 0 and 180, the height at 90 and 270. Each side is capped at the native
				// size and then scaled. Example: display 1080 by 1920, panel 300 by 600 at
				// rotation 0 gives width 300, ratio 0.28, scale 130, and a request for 390 by 780.
				switch (session.getDeviceState().getViewRotation()) {
				case ROTATION_0:
				case ROTATION_180:
					int width = Math.min(displayWidth, getWidth());
					int scale = scaleFor(((double) width) / displayWidth);
					queueResize(width * scale / 100, Math.min(displayHeight, getHeight()) * scale / 100);
					break;
				case ROTATION_90:
				case ROTATION_270:
					width = Math.min(displayWidth, getHeight());
					scale = scaleFor(((double) width) / displayWidth);
					queueResize(width * scale / 100, Math.min(displayHeight, getWidth()) * scale / 100);
					break;
				default:
					throw new AssertionError("unsupported rotation");
				}
			}

			// Only the most recent size is sent; older pending requests are dropped.
			private void queueResize(int width, int height) {
				synchronized (pendingSizes) {
					pendingSizes.offerFirst(new Dimension(width, height));
				}

				// Every resize queues a task. The first task to run takes the newest size and
				// clears the rest, so the later tasks of a burst find the deque empty and return.
				resizeWorker.execute(new Runnable() {
					@Override
					public void run() {
						Dimension size;
						synchronized (pendingSizes) {
							size = pendingSizes.pollFirst();
							pendingSizes.clear();
							if (size == null) {
								return;
							}
						}

						try {
							screen.resizeImage(size.width, size.height);
							// The capture starts once its image exists, which it needs before the
							// first frame arrives; later calls leave it running.
							screen.start();
						} catch (final CloudTestLabException e) {
							// This runs on the resize worker, so the message dialog is posted to
							// the event dispatch thread.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(PhoneDisplayPanel.this, e.getMessage());
								}
							});
						}
					}
				});
			}

			// A panel under 35% of the display width asks for a 130% image; any larger panel asks
			// for the capped size unchanged.
			private int scaleFor(double ratio) {
				int scale = 100;
				if (ratio < 0.35) {
					scale = 130;
				}
				return scale;
			}
		});
	}

	private void installMouseListeners() {
		MouseAdapter adapter = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent event) {
				handlePointer(null, event);
			}

			@Override
			public void mousePressed(MouseEvent event) {
				handlePointer(PointerEventType.DOWN, event);
			}

			@Override
			public void mouseDragged(MouseEvent event) {
				handlePointer(PointerEventType.MOVE, event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				handlePointer(PointerEventType.UP, event);
			}

			// A middle-button click sends one D-pad center press.
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getButton() == MouseEvent.BUTTON2) {
					sendKeyPress(KeyCode.DPAD_CENTER);
				}
			}

			// Shared by all mouse callbacks; a null action means a plain move with no button,
			// which only repaints. This expects the window ancestor to be a PhoneWindow, whose
			// popup handling gets the event first. Events whose modifiers are exactly Ctrl are
			// dropped.
			private void handlePointer(PointerEventType action, MouseEvent event) {
				PhoneWindow parent = (PhoneWindow) SwingUtilities.getWindowAncestor(PhoneDisplayPanel.this);
				if (parent.handlePopupEvent(event, PhoneDisplayPanel.this)) {
					return;
				}

				if (event.getModifiers() == InputEvent.CTRL_MASK) {
					return;
				}

				int x;
				int y;

				// Outside fixed mode only the real rotation decides the mapping. In fixed mode the
				// fixed view rotation is undone first, and the real rotation is applied
				// afterwards.
				DisplayRotation rotation = session.getDeviceState().getRealRotation();
				if (!session.getDeviceState().isFixedMode()) {
					// The iOS path maps back to the native portrait frame. Example: at 90 with
					// display 750 by 1334 and panel 1334 by 750, a click at (1334, 0) gives x =
					// 750 * 750 / 750 = 750 and y = 1334 * 1334 / 1334 = 1334.
					if (useRawRotation) {
						switch (rotation) {
						case ROTATION_0:
							x = event.getX() * displayWidth / getWidth();
							y = event.getY() * displayHeight / getHeight();
							break;
						case ROTATION_90:
							x = (getHeight() - event.getY()) * displayWidth / getHeight();
							y = event.getX() * displayHeight / getWidth();
							break;
						case ROTATION_180:
							x = (getWidth() - event.getX()) * displayWidth / getWidth();
							y = (getHeight() - event.getY()) * displayHeight / getHeight();
							break;
						case ROTATION_270:
							x = event.getY() * displayWidth / getHeight();
							y = (getWidth() - event.getX()) * displayHeight / getWidth();
							break;
						default:
							throw new AssertionError("unsupported rotation");
						}
					} else {
						// Here coordinates stay in the rotated frame, so at 90 or 270 x spans the
						// display height. Example: display 1080 by 1920 and panel 960 by 540, a
						// click at (480, 270) gives x = 480 * 1920 / 960 = 960 and y = 270 * 1080
						// / 540 = 540.
						switch (rotation) {
						case ROTATION_0:
						case ROTATION_180:
							x = event.getX() * displayWidth / getWidth();
							y = event.getY() * displayHeight / getHeight();
							break;
						case ROTATION_90:
						case ROTATION_270:
							x = event.getX() * displayHeight / getWidth();
							y = event.getY() * displayWidth / getHeight();
							break;
						default:
							throw new AssertionError("unsupported rotation");
						}
					}
				} else {
					// panelX and panelY are the click in the unrotated panel frame, and panelWidth
					// and panelHeight are that frame's sides. At 90 and 270 the sides swap.
					int panelX;
					int panelY;
					int panelWidth;
					int panelHeight;
					switch (session.getDeviceState().getFixedRotation()) {
					case ROTATION_0:
						panelX = event.getX();
						panelY = event.getY();
						panelWidth = getWidth();
						panelHeight = getHeight();
						break;
					case ROTATION_90:
						panelX = getHeight() - event.getY();
						panelY = event.getX();
						panelWidth = getHeight();
						panelHeight = getWidth();
						break;
					case ROTATION_180:
						panelX = getWidth() - event.getX();
						panelY = getHeight() - event.getY();
						panelWidth = getWidth();
						panelHeight = getHeight();
						break;
					case ROTATION_270:
						panelX = event.getY();
						panelY = getWidth() - event.getX();
						panelWidth = getHeight();
						panelHeight = getWidth();
						break;
					default:
						throw new IllegalStateException("not supported rotation");
					}
					// iOS maps the unrotated panel straight onto the display; other devices then
					// apply the real rotation on top.
					if (useRawRotation) {
						x = panelX * displayWidth / panelWidth;
						y = panelY * displayHeight / panelHeight;
					} else {
						switch (rotation) {
						case ROTATION_0:
							x = panelX * displayWidth / panelWidth;
							y = panelY * displayHeight / panelHeight;
							break;
						case ROTATION_90:
							x = panelY * displayHeight / panelHeight;
							y = (panelWidth - panelX) * displayWidth / panelWidth;
							break;
						case ROTATION_180:
							x = (panelWidth - panelX) * displayWidth / panelWidth;
							y = (panelHeight - panelY) * displayHeight / panelHeight;
							break;
						case ROTATION_270:
							x = (panelHeight - panelY) * displayHeight / panelHeight;
							y = panelX * displayWidth / panelWidth;
							break;
						default:
							throw new IllegalStateException("not supported rotation");
						}
					}
				}

				try {
					final long eventStartMs = System.currentTimeMillis();
					Point point = event.getPoint();
					// Pinch starts only with the multi-touch setting on, Alt held, and a device
					// that is neither iOS nor 2.2. Holding Shift keeps an active pinch going.
					// modeChanged compares against the previous event's state, so it must be taken
					// before pinchActive is overwritten.
					boolean pinchEnabled = ClientSettings.useMultiTouch && event.isAltDown() && !useRawRotation && !isLegacyVersion;
					boolean modeChanged = pinchActive != pinchEnabled;
					if (pinchEnabled || (pinchActive && event.isShiftDown())) {
						pinchActive = true;
						updatePinch(event);

						if (action == null) {
							repaint();
						} else {
							switch (action) {
							case DOWN:
								setOverlayPoints(pinchPoints);
								// The second finger's device position scales the first by the
								// ratio of the two panel points. Example: pinchPoints (100, 200)
								// and (300, 400) with device point (200, 400) put the second
								// finger at (600, 800).
								session.sendMultitouchEvent(action, x, y, x * pinchPoints[1].x / pinchPoints[0].x,
										y * pinchPoints[1].y / pinchPoints[0].y);
								break;
							case MOVE:
								if (modeChanged) {
									// Entering pinch in the middle of a gesture first releases the
									// single touch already down and sends a two-finger down.
									switchToPinch(x, y);
								}
								setOverlayPoints(pinchPoints);
								session.sendMultitouchEvent(action, x, y, x * pinchPoints[1].x / pinchPoints[0].x,
										y * pinchPoints[1].y / pinchPoints[0].y);
								break;
							case UP:
								if (modeChanged) {
									switchToPinch(x, y);
								}
								setOverlayPoints(null);
								session.sendMultitouchEvent(action, x, y, x * pinchPoints[1].x / pinchPoints[0].x,
										y * pinchPoints[1].y / pinchPoints[0].y);
								break;
							default:
								throw new AssertionError();
							}
						}
					} else {
						pinchActive = false;
						// When switching to single touch on DOWN or MOVE, pinchPoints is kept
						// because switchToSingleTouch reads it to send the two-finger UP.
						// switchToSingleTouch clears it itself afterwards.
						if (!(modeChanged && (action == PointerEventType.DOWN || action == PointerEventType.MOVE))) {
							clearPinch();
						}

						if (action == null) {
							repaint();
						} else {
							switch (action) {
							case DOWN:
								if (modeChanged) {
									switchToSingleTouch(point, x, y);
								}
								setOverlayPoints(new Point[] {
										point
								});
								session.sendPointerEvent(action, x, y);
								break;
							case MOVE:
								if (modeChanged) {
									switchToSingleTouch(point, x, y);
								}
								setOverlayPoints(new Point[] {
										point
								});
								session.sendPointerEvent(action, x, y);
								break;
							case UP:
								setOverlayPoints(null);
								session.sendPointerEvent(action, x, y);
								break;
							default:
								throw new AssertionError();
							}
						}
					}
					// Any exception from the sends or from pacing is swallowed here, so a failed
					// send does not stop mouse handling.
					ThreadUtils.sleepRemaining(eventStartMs, FRAME_INTERVAL_MS);
				} catch (Exception e) {
				}
			}

			// Ends the current two-finger gesture with an UP at the pinch positions and clears the
			// pinch state. It then starts a single touch with a DOWN at the same device point.
			private void switchToSingleTouch(Point point, int x, int y) throws CloudTestLabException {
				setOverlayPoints(pinchPoints);
				session.sendMultitouchEvent(PointerEventType.UP, x, y, x * pinchPoints[1].x / pinchPoints[0].x,
						y * pinchPoints[1].y / pinchPoints[0].y);
				clearPinch();

				setOverlayPoints(new Point[] {
						point
				});
				session.sendPointerEvent(PointerEventType.DOWN, x, y);
			}

			// The reverse of switchToSingleTouch: a single-touch UP, then a two-finger DOWN using
			// the pinchPoints that updatePinch has just set.
			private void switchToPinch(int x, int y) throws CloudTestLabException {
				setOverlayPoints(null);
				session.sendPointerEvent(PointerEventType.UP, x, y);

				setOverlayPoints(pinchPoints);
				session.sendMultitouchEvent(PointerEventType.DOWN, x, y, x * pinchPoints[1].x / pinchPoints[0].x,
						y * pinchPoints[1].y / pinchPoints[0].y);
			}

			// Resets overlayPoints directly, without the publish that setOverlayPoints makes.
			private void clearPinch() {
				pinchCenter = null;
				pinchPoints = null;
				overlayPoints = null;
			}

			// The second touch point mirrors the pointer around the pinch center;
			// with Shift held the pair is moved instead of scaled.
			private void updatePinch(MouseEvent event) {
				Point point = event.getPoint();
				// The center defaults to the middle of the panel and only moves during Shift
				// drags.
				if (pinchCenter == null) {
					pinchCenter = new Point(getWidth() / 2, getHeight() / 2);
				}
				if (pinchPoints == null) {
					pinchPoints = new Point[] {
							point, new Point(pinchCenter.x * 2 - point.x, pinchCenter.y * 2 - point.y)
					};
				}
				if (event.isShiftDown()) {
					// Shift keeps the offset between the points. With (150, 250) and (250, 350),
					// dx = dy = -100, so a pointer at (160, 260) gives a second point of (260,
					// 360) and a center of (210, 310).
					int dx = pinchPoints[0].x - pinchPoints[1].x;
					int dy = pinchPoints[0].y - pinchPoints[1].y;
					pinchCenter = new Point(point.x - (dx / 2), point.y - (dy / 2));
					pinchPoints = new Point[] {
							point, new Point(point.x - dx, point.y - dy)
					};
				} else {
					// Without Shift the second point is reflected through the center. Example:
					// center (200, 300) and pointer (150, 250) give (250, 350).
					pinchPoints = new Point[] {
							point, new Point(pinchCenter.x * 2 - point.x, pinchCenter.y * 2 - point.y)
					};
				}
			}

			// Stores the dots and asks the capture to publish its screenshot again. Any failure
			// there is ignored, so the touch event is still sent.
			private void setOverlayPoints(Point[] points) {
				overlayPoints = points;
				try {
					session.getScreenCapture().publishScreenShot();
				} catch (Exception e) {
				}
			}
		};

		addMouseListener(adapter);
		addMouseMotionListener(adapter);
		// Each wheel event becomes one D-pad press, turned with the view rotation. Wheel up
		// (negative) gives UP at 0, RIGHT at 90, DOWN at 180 and LEFT at 270, and wheel down gives
		// the opposite.
		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {
				switch (session.getDeviceState().getViewRotation()) {
				case ROTATION_0:
					if (event.getWheelRotation() < 0) {
						sendKeyPress(KeyCode.DPAD_UP);
					} else {
						sendKeyPress(KeyCode.DPAD_DOWN);
					}
					break;
				case ROTATION_90:
					if (event.getWheelRotation() < 0) {
						sendKeyPress(KeyCode.DPAD_RIGHT);
					} else {
						sendKeyPress(KeyCode.DPAD_LEFT);
					}
					break;
				case ROTATION_180:
					if (event.getWheelRotation() < 0) {
						sendKeyPress(KeyCode.DPAD_DOWN);
					} else {
						sendKeyPress(KeyCode.DPAD_UP);
					}
					break;
				case ROTATION_270:
					if (event.getWheelRotation() < 0) {
						sendKeyPress(KeyCode.DPAD_LEFT);
					} else {
						sendKeyPress(KeyCode.DPAD_RIGHT);
					}
					break;
				default:
					throw new AssertionError("unsupported rotation");
				}
			}
		});
	}

	private void installDropHandler() {
		setTransferHandler(new TransferHandler() {
			// Accepts a drop when any offered flavor is a file list, a text type, or has URL as
			// its representation class.
			@Override
			public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
				boolean read = false;

				for (DataFlavor flavor : transferFlavors) {
					if (flavor.isFlavorJavaFileListType()) {
						read = true;
						break;
					} else if (flavor.isFlavorTextType()) {
						read = true;
						break;
					} else if (flavor.getRepresentationClass() == URL.class) {
						read = true;
						break;
					}
				}

				return read;
			}

			@Override
			public boolean importData(JComponent comp, Transferable t) {
				// Uses the first offered flavor that canImport accepts, then dispatches on the
				// data's runtime type. A URL is opened on the device, a String goes to importText,
				// and a file list installs its first file. Anything else, and any exception,
				// returns false.
				DataFlavor flavor = null;
				for (DataFlavor element : t.getTransferDataFlavors()) {
					if (canImport(comp, new DataFlavor[] {
							element
					})) {
						flavor = element;
						break;
					}
				}
				if (flavor == null) {
					return false;
				}

				try {
					Object data = t.getTransferData(flavor);

					if (data instanceof URL) {
						return importUrl((URL) data);
					} else if (data instanceof String) {
						return importText((String) data);
					}

					if (!flavor.isFlavorJavaFileListType()) {
						return false;
					}
					if (!(data instanceof java.util.List<?>)) {
						return false;
					}

					List<?> list = (List<?>) data;

					if (0 == list.size()) {
						return false;
					}

					// Only the first dropped file is used.
					final File file = (File) list.get(0);
					return installFile(file);
				} catch (Exception e) {
					return false;
				}
			}

			// Returns true at once, while the install runs under BusyOverlay.runLongOperation.
			// Only names whose extension is exactly the lower-case "apk" are sent. Other files,
			// read errors and a false result from installAndLaunch all show the install error
			// dialog, while a CloudTestLabException ends without one.
			private boolean installFile(final File file) {
				final JFrame frame = (JFrame) SwingUtilities.getRoot(PhoneDisplayPanel.this);
				BusyOverlay.runLongOperation(frame, new Runnable() {
					@Override
					public void run() {
						boolean result = false;
						try {
							if ("apk".equals(FilenameUtils.getExtension(file.getName()))) {
								result = session.installAndLaunch(FileUtils.readFileToByteArray(file));
							}
						} catch (IOException e) {
							result = false;
						} catch (CloudTestLabException e) {
							return;
						}

						if (!result) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(frame,
											Messages.getMessage("PhoneDisplay.installErrorDialog.message"));
								}
							});
						}
					}
				});
				return true;
			}

			private boolean importText(String text) {
				return false;
			}

			// Opens the URL's string form on the device; returns true only when openUrl does not
			// throw.
			private boolean importUrl(final URL url) {
				try {
					session.openUrl(url.toString());
					return true;
				} catch (CloudTestLabException e) {
					return false;
				}
			}
		});
	}

	private void installKeyListener() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				dispatchKey(KeyEventType.DOWN, event);
			}

			@Override
			public void keyReleased(KeyEvent event) {
				dispatchKey(KeyEventType.UP, event);
			}

			// Alt-held keys are ignored. Every other key is consumed, even one that maps to
			// UNKNOWN and sends nothing.
			private void dispatchKey(KeyEventType type, KeyEvent event) {
				if (event.isAltDown()) {
					return;
				}
				sendKeyEvent(type, toKeyCode(event));
				event.consume();
			}

			@Override
			public void keyTyped(KeyEvent event) {
				if (event.isAltDown()) {
					return;
				}
				char c = event.getKeyChar();
				if (c == KeyEvent.CHAR_UNDEFINED) {
					return;
				}
				// Control characters are dropped, except on iOS, where they are passed on as
				// typed.
				if (!useRawRotation && Character.isISOControl(c)) {
					return;
				}

				long startTime = System.currentTimeMillis();
				try {
					// With input methods on, any character goes through sendDirectInput. Otherwise only
					// characters below 256 are typed, and others show an error dialog.
					if (textInputMode) {
						session.sendDirectInput("" + c);
					} else if (c < 256) {
						session.sendStringEvent("" + c);
					} else {
						JOptionPane.showMessageDialog(PhoneDisplayPanel.this,
								MessageFormat.format(Messages.getMessage("PhoneDisplay.inputErrorDialog.message"), "" + c),
								Messages.getMessage("PhoneDisplay.inputErrorDialog.title"), JOptionPane.ERROR_MESSAGE);
					}
				} catch (CloudTestLabException e) {
					return;
				}
				// Pacing and consume happen only after a successful send; on CloudTestLabException
				// the event is left unconsumed.
				ThreadUtils.sleepRemaining(startTime, FRAME_INTERVAL_MS);
				event.consume();
			}

			// Shift or Ctrl selects an alternate code for F2, F3, F5 and F6. F2 and Page Up both
			// give MENU, and Shift+F2 and Page Down both give STAR. Plain F6 and any unlisted key
			// give UNKNOWN, which both send methods skip.
			private KeyCode toKeyCode(KeyEvent event) {
				switch (event.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					return KeyCode.BACK;
				case KeyEvent.VK_BACK_SPACE:
					return KeyCode.DEL;
				case KeyEvent.VK_DOWN:
					return KeyCode.DPAD_DOWN;
				case KeyEvent.VK_LEFT:
					return KeyCode.DPAD_LEFT;
				case KeyEvent.VK_RIGHT:
					return KeyCode.DPAD_RIGHT;
				case KeyEvent.VK_UP:
					return KeyCode.DPAD_UP;
				case KeyEvent.VK_F4:
					return KeyCode.ENDCALL;
				case KeyEvent.VK_F7:
					return KeyCode.POWER;
				case KeyEvent.VK_F2:
					if (event.isShiftDown()) {
						return KeyCode.STAR;
					} else {
						return KeyCode.MENU;
					}
				case KeyEvent.VK_PAGE_UP:
					return KeyCode.MENU;
				case KeyEvent.VK_HOME:
					return KeyCode.HOME;
				case KeyEvent.VK_ENTER:
					return KeyCode.ENTER;
				case KeyEvent.VK_PAGE_DOWN:
					return KeyCode.STAR;
				case KeyEvent.VK_F3:
					if (event.isControlDown()) {
						return KeyCode.CAMERA;
					} else {
						return KeyCode.CALL;
					}
				case KeyEvent.VK_F5:
					if (event.isControlDown()) {
						return KeyCode.VOLUME_UP;
					} else {
						return KeyCode.SEARCH;
					}
				case KeyEvent.VK_F6:
					if (event.isControlDown()) {
						return KeyCode.VOLUME_DOWN;
					} else {
						return KeyCode.UNKNOWN;
					}
				default:
					return KeyCode.UNKNOWN;
				}
			}
		});
	}

	@Override
	public void enableInputMethods(boolean enable) {
		this.textInputMode = enable;
		super.enableInputMethods(enable);
	}

	/**
	 * Sends a full press: DOWN then UP with the same code, paced once. UNKNOWN is ignored, and a
	 * CloudTestLabException is swallowed.
	 */
	private void sendKeyPress(KeyCode code) {
		try {
			if (code != KeyCode.UNKNOWN) {
				long startTime = System.currentTimeMillis();
				session.sendKeyEvent(KeyEventType.DOWN, code, 0);
				session.sendKeyEvent(KeyEventType.UP, code, 0);
				ThreadUtils.sleepRemaining(startTime, FRAME_INTERVAL_MS);
			}
		} catch (CloudTestLabException e) {
		}
	}

	/**
	 * Sends a single down or up. Unlike sendKeyPress, it swallows every exception type.
	 */
	private void sendKeyEvent(KeyEventType action, KeyCode code) {
		try {
			if (code != KeyCode.UNKNOWN) {
				long startTime = System.currentTimeMillis();
				session.sendKeyEvent(action, code, 0);
				ThreadUtils.sleepRemaining(startTime, FRAME_INTERVAL_MS);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintScreen(g);
		if (overlayPoints != null) {
			paintOverlayPoints(g);
		} else {
			paintPinchPoints(g);
		}
		paintFps(g);
		paintBitrate(g);
	}

	/**
	 * Draws with paintFaintDot, using a dot size that DotPainter derives from the larger panel
	 * side. Only arrays of two or more points are drawn.
	 */
	private void paintPinchPoints(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Point[] points = pinchPoints;
		if (points != null && 1 < points.length) {
			int size = DotPainter.scaleTwelfth(Math.max(getWidth(), getHeight()));
			for (Point point : points) {
				DotPainter.paintFaintDot(g2d, (int) point.getX(), (int) point.getY(), size);
			}
		}
	}

	/**
	 * Uses the same sizing and length check as paintPinchPoints, but draws with paintDot.
	 */
	private void paintOverlayPoints(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Point[] points = overlayPoints;
		if (points != null && 1 < points.length) {
			int size = DotPainter.scaleTwelfth(Math.max(getWidth(), getHeight()));
			for (Point point : points) {
				DotPainter.paintDot(g2d, (int) point.getX(), (int) point.getY(), size);
			}
		}
	}

	/**
	 * Filters the current buffer through imageConverter while holding its lock. Nothing is drawn
	 * before the first frame.
	 */
	private void paintScreen(Graphics g) throws AssertionError {
		BufferedImage image = screenImage;
		if (image != null) {
			synchronized (image) {
				BufferedImage filteredImage = imageConverter.simulate(image);
				g.drawImage(filteredImage, 0, 0, null);
			}
		}
	}

	private void paintFps(Graphics g) {
		if (ClientSettings.showFps) {
			g.setColor(Color.RED);
			// Red text whose baseline is at the font ascent, which places it in the top-left
			// corner.
			g.drawString("" + screen.getFps() + " fps (" + screen.getCurrentQuality() + ")", 0, g.getFontMetrics().getAscent());
		}
	}

	private void paintBitrate(Graphics g) {
		if (ClientSettings.showBps) {
			g.setColor(Color.RED);
			// The bps value is multiplied by 8 and divided by 1000 for the Kbps label; for
			// example, 250000 becomes 2000. The line moves down one font height when the fps text
			// is shown.
			g.drawString("" + screen.getBps() * 8 / 1000 + " Kbps", 0,
					g.getFontMetrics().getAscent() + g.getFontMetrics().getHeight() * (ClientSettings.showFps ? 1 : 0));
		}
	}

	/**
	 * Returns a panel-sized ARGB copy of the filtered frame only, without dots or stats. Before
	 * the first frame arrives, the image stays fully transparent.
	 */
	BufferedImage captureScreen() {
		BufferedImage result = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		paintScreen(result.getGraphics());
		return result;
	}

	/**
	 * Returns the live array rather than a copy; it is null while no dots are shown.
	 */
	public Point[] getOverlayPoints() {
		return overlayPoints;
	}
}
