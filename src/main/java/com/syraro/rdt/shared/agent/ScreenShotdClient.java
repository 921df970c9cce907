/*
 * Keeps one socket connection to a screenshot agent on an Apple or Android device and hands the
 * JPEG diffs it returns to per-requester listeners. Once connected, a background worker waits for
 * listeners, sends the largest requested capture size, then polls for diffs about fifteen times a
 * second. Each diff is painted into a shared in-memory screen image and passed to every
 * CaptureListener. A listener either queues diffs as they arrive or tracks a dirty rectangle that
 * it later re-encodes from the shared image at its own scale. Socket state is guarded by the fair
 * lock and the image by imageLock, and a worker failure is kept in failure so that later requests
 * report it.
 */
package com.syraro.rdt.shared.agent;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AsyncEventBus;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import jp.co.bravanix.amdslib.IAppleDevice;

import org.slf4j.Logger;

import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.util.AdbUtils;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.device2.AgentPort;
import tv.solnetor.cloudtestlab.thrift.device.ScreenMode;

public final class ScreenShotdClient {

	private static final String LOG_TAG = "Screenshotd";

	private static final Logger LOG = Loggers.getComponentLogger(LOG_TAG);

	/**
	 * First byte written on a fresh stream, before any command.
	 */
	private static final int PROTOCOL_START = 1;

	/**
	 * Capacity of each listener's pending list and of the batch queue built in receiveDiffs.
	 */
	private static final int MAX_DIFFS = 16;

	private final DeviceAgent host;
	/**
	 * Chooses the port-forward path or the adb path in connect; exactly one of appleDevice and
	 * androidDevice is non-null.
	 */
	private final boolean usingAppleDevice;
	private final IAppleDevice appleDevice;
	private final IDevice androidDevice;
	private final String serial;
	private final DisplayInfo displayInfo;
	private final AsyncEventBus eventBus;

	// Must be a concurrent collection ensuring memory visibility
	private final List<CaptureListener> listeners = Lists.newCopyOnWriteArrayList();

	// The following state variables must be accessed ONLY by one thread at a time.
	private final ReentrantLock lock = new ReentrantLock(true);
	/**
	 * Local port allocated for the Apple forward; zero means there is no forward to remove.
	 */
	private int forwardPort;
	private Socket socket;
	private DataInputStream input;
	private DataOutputStream output;
	/**
	 * True only between a connect that flushed the start byte and the next disconnect.
	 */
	private boolean connected;

	/**
	 * EMPTY_DIFF and SECURED_DIFF are sentinels matched by identity in receiveDiffs and never
	 * given to listeners.
	 */
	private static final ScreenShotDiff EMPTY_DIFF = new ScreenShotDiff();
	private static final ScreenShotDiff SECURED_DIFF = new ScreenShotDiff();

	//worker states
	private final Object workerLock = new Object();
	private Future<?> worker;
	/**
	 * Set false by a secured response, so that the black frame and the mode events are produced
	 * only when the mode changes.
	 */
	private volatile boolean normalMode;
	/**
	 * Set when receiveDiffs fails and cleared by resetState on disconnect; until then every
	 * getScreenShotDiffs call throws.
	 */
	private volatile Exception failure;

	// This must be an exclusive lock because BufferedImage is not thread safe.
	private final Object imageLock = new ReentrantLock(true);
	/**
	 * Sized to the largest capture size of all listeners; null until the first sendScreenSize.
	 */
	private BufferedImage screen;

	// No need to synchronize access by multiple threads
	private final ByteArrayOutputStream jpegBuffer = new ByteArrayOutputStream();

	/**
	 * Capture size last sent to the agent; listeners compare their own size against it to choose
	 * how they queue diffs.
	 */
	private volatile int screenWidth;
	private volatile int screenHeight;

	/**
	 * Command bytes of the agent protocol, each sent as a single byte.
	 */
	private static final int CMD_SET_SIZE = 1;
	private static final int CMD_REQUEST_DIFF = 2;
	private static final int CMD_DISCONNECT = 3;

	static {
		// Makes ImageIO buffer streams in memory instead of temporary files.
		ImageIO.setUseCache(false);
	}

	ScreenShotdClient(DeviceAgent host, IDevice device, DisplayInfo displayInfo)
			throws IOException {
		this(host, null, device, device.getSerialNumber(), displayInfo);
	}

	ScreenShotdClient(DeviceAgent host, IAppleDevice device, DisplayInfo displayInfo) {
		this(host, device, null, device.getUdid(), displayInfo);
	}

	private ScreenShotdClient(DeviceAgent host, IAppleDevice appleDevice, IDevice androidDevice,
							  String serial, DisplayInfo displayInfo) {
		this.host = host;

		if (appleDevice != null) {
			this.usingAppleDevice = true;
			this.appleDevice = appleDevice;
			this.androidDevice = null;
		} else {
			this.usingAppleDevice = false;
			this.appleDevice = null;
			this.androidDevice = androidDevice;
		}
		this.serial = serial;
		this.displayInfo = displayInfo;
		// Events posted here are delivered asynchronously on the host's executor.
		this.eventBus = new AsyncEventBus(host.getExecutor());
	}

	/**
	 * Leaves connected and forwardPort alone; disconnect calls it under lock after closing the
	 * socket.
	 */
	private void resetState() {
		socket = null;
		input = null;
		output = null;
		screen = null;
		worker = null;
		failure = null;
	}

	AsyncEventBus getEventBus() {
		return eventBus;
	}

	/**
	 * notifyAll wakes the worker while it waits for a non-empty listener list.
	 */
	CaptureListener addListener(boolean wantFullScreen) {
		CaptureListener captureListener = new CaptureListener(wantFullScreen);
		synchronized (listeners) {
			listeners.add(captureListener);
			listeners.notifyAll();
		}
		return captureListener;
	}

	/**
	 * Makes up to 10 attempts 2 seconds apart before throwing with the last error; on interrupt it
	 * returns quietly with connected still false.
	 */
	private void connectWithRetry() throws CloudTestLabException {
		lock.lock();
		try {
			IOException lastException = null;
			for (int i = 0; i < 10; i++) {
				// Retry on connection failure
				try {
					connect();
					lastException = null;
					break;
				} catch (IOException e) {
					lastException = e;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
			if (lastException != null) {
				throw new CloudTestLabException("Connecting to screenshotd failed", lastException);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Apple devices are reached through a local forward to the agent port, Android devices through
	 * the adb server, whose transport is then switched to the same agent port.
	 */
	private void connect() throws IOException {
		socket = new Socket();
		socket.setTcpNoDelay(true);
		if (usingAppleDevice) {
			forwardPort = appleDevice.allocateLocalPortAndCreateForward(AgentPort.SCREEN_SHOT_AGENT_PORT.getValue());
			socket.connect(new InetSocketAddress("127.0.0.1", forwardPort));
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} else {
			socket.connect(AndroidDebugBridge.getSocketAddress());
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			AdbUtils.openStreamTransport(input, output, androidDevice.getSerialNumber(),
					AgentPort.SCREEN_SHOT_AGENT_PORT.getValue());
		}

		output.writeByte(PROTOCOL_START);
		output.flush();

		// Set only after the start byte is flushed, so any earlier IOException leaves it false.
		connected = true;
	}

	/**
	 * The worker is cancelled first so that it stops sending requests before the socket closes.
	 */
	void stop() throws CloudTestLabException {
		stopWorker();
		disconnect();
	}

	/**
	 * The disconnect command is sent only while connected, and the socket is closed and the
	 * forward removed even if that write fails.
	 */
	void disconnect() throws CloudTestLabException {
		lock.lock();
		try {
			try {
				if (connected) {
					output.writeByte(CMD_DISCONNECT);
					output.flush();
				}
			} catch (IOException e) {
				throw new CloudTestLabException("Disconnecting from screenshotd failed", e);
			} finally {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException ignored) {
				}
				// remove port forward
				if(usingAppleDevice && forwardPort != 0) {
					appleDevice.removeForward(forwardPort, AgentPort.SCREEN_SHOT_AGENT_PORT.getValue());
				}
				connected = false;
				// Clearing failure here lets the next ensureConnected start from a clean state.
				resetState();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sends the largest size any listener wants; for listeners at 540x960 and 720x1280 it sends
	 * 720x1280 together with the display size, and the agent answers with a boolean.
	 */
	private void sendScreenSize() throws CloudTestLabException {
		ensureConnected();
		lock.lock();
		try {
			// Calculate the necessary max capture size
			int maxCaptureWidth = 0;
			int maxCaptureHeight = 0;
			for (CaptureListener lsn : listeners) {
				maxCaptureWidth = Math.max(maxCaptureWidth, lsn.captureWidth);
				maxCaptureHeight = Math.max(maxCaptureHeight, lsn.captureHeight);
			}

			try {
				output.writeByte(CMD_SET_SIZE);
				output.writeShort(maxCaptureWidth);
				output.writeShort(maxCaptureHeight);
				output.writeShort(displayInfo.getWidth());
				output.writeShort(displayInfo.getHeight());
				output.flush();

				if (input.readBoolean() == false) {
					throw new CloudTestLabException("Setting screen shot size failed.");
				}

				// Now the actual capture size has been changed
				for (CaptureListener lsn : listeners) {
					// Queued diffs and areas belong to the old scale, so every listener starts
					// over.
					lsn.reset2();
				}

				synchronized (imageLock) {
					if (screen == null) {
						screen = new BufferedImage(maxCaptureWidth, maxCaptureHeight,
								BufferedImage.TYPE_INT_RGB);
					} else {
						// Resize existing image keeping an image already loaded
						BufferedImage resized = new BufferedImage(maxCaptureWidth, maxCaptureHeight,
								BufferedImage.TYPE_INT_RGB);
						// The old image is rescaled instead of dropped, so reads of a region still
						// find content until new diffs arrive.
						Image scaled = screen.getScaledInstance(maxCaptureWidth, maxCaptureHeight,
								BufferedImage.SCALE_SMOOTH);
						resized.getGraphics().drawImage(scaled, 0, 0,
								null);
						screen = resized;
					}
				}
			} catch (IOException e) {
				throw new CloudTestLabException("Setting screen shot size failed.", e);
			}

			// Written after the image is resized, so addDiff compares against a size that matches
			// the screen image.
			this.screenWidth = maxCaptureWidth;
			this.screenHeight = maxCaptureHeight;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * The lock is reentrant, so connectWithRetry can take it again; the worker is restarted only
	 * after a fresh connect.
	 */
	private void ensureConnected() throws CloudTestLabException {
		lock.lock();
		try {
			if (!connected) {
				connectWithRetry();
				startWorker();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Maps quality 0 to 100 onto the writer's 0.0 to 1.0 scale, so 80 becomes 0.8; the output is
	 * appended to out, so callers reset it first.
	 */
	private static void encodeJpeg(Image image, int quality, ByteArrayOutputStream out) {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam params = writer.getDefaultWriteParam();
		params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		params.setCompressionQuality(quality / 100f);
		writer.setOutput(new MemoryCacheImageOutputStream(out));
		// Scaled instances are not BufferedImages, so they are first drawn into an RGB buffer.
		if (!(image instanceof BufferedImage)) {
			BufferedImage work = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_RGB);
			work.getGraphics().drawImage(image, 0, 0, null);
			image = work;
		}
		try {
			writer.write(null, new IIOImage((BufferedImage) image, null, null), params);
		} catch (IOException e) {
			// The target is an in-memory stream, so an IOException here is treated as impossible.
			throw new AssertionError();
		}
		writer.dispose();
	}

	/**
	 * Any earlier worker is cancelled before a new one is submitted, so only one task polls the
	 * socket.
	 */
	private void startWorker() {
		stopWorker();
		synchronized (workerLock) {
			worker = host.getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					// Starts in normal mode, so the first secured response produces a black frame.
					normalMode = true;

					Thread.currentThread().setName("Screenshotd Worker");
					try {
						// Wait until someone is listening
						synchronized (listeners) {
							while (listeners.isEmpty()) {
								listeners.wait();
							}
						}

						// Initialize the screenshot size
						try {
							sendScreenSize();
						} catch (CloudTestLabException e) {
							// Wrapped unchecked, which ends the task.
							throw new IllegalStateException(e);
						}

						for (; ; ) {
							if (Thread.currentThread().isInterrupted()) {
								return;
							}

							// Pause the loop if there is no one waiting for screen shot
							synchronized (listeners) {
								while (listeners.isEmpty()) {
									listeners.wait();
								}
							}

							// Simple frame rate limitter
							long start = System.currentTimeMillis();
							receiveDiffs();
							// The frame budget is 1000 / 15 = 66 ms; if a receive took 20 ms the
							// loop sleeps 46 ms, and if it took longer than the budget it does not
							// sleep.
							long millis = (1000 / 15) - (System.currentTimeMillis() - start);
							if (0 < millis) {
								Thread.sleep(millis);
							}
						}
					} catch (InterruptedException e) {
						// receiveDiffs also throws InterruptedException after a failure, so this
						// ends the loop in both cases.
						Thread.currentThread().interrupt();
					}
				}
			});
		}
	}

	private void stopWorker() {
		synchronized (workerLock) {
			if (worker != null) {
				// cancel(true) interrupts the worker thread, which the loop checks at the top of
				// each pass.
				worker.cancel(true);
				worker = null;
			}
		}
	}

	/**
	 * Needs screen to be set, which happens in sendScreenSize; the image is encoded at ImageIO's
	 * default JPEG quality and null is returned on an IOException.
	 */
	public byte[] captureJpeg() {
		// TODO Resize the image to requested size
		synchronized (imageLock) {
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// Copy into a plain RGB image before writing it as JPEG
				BufferedImage work = new BufferedImage(screen.getWidth(), screen.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				work.getGraphics().drawImage(screen, 0, 0, null);
				ImageIO.write(work, "jpg", output);
				return output.toByteArray();
			} catch (IOException e) {
				return null;
			}
		}
	}

	// This method runs on worker threads
	private void receiveDiffs() throws InterruptedException {
		// Collect diffs while holding the lock and process them after releasing it
		Queue<ScreenShotDiff> localDiffs = new ArrayBlockingQueue<ScreenShotDiff>(MAX_DIFFS);

		// Computed from the listeners before the lock is taken, and capped at 80.
		int quality = maxQuality();

		lock.lock();
		try {
			output.writeByte(CMD_REQUEST_DIFF);
			output.writeByte(quality);
			output.flush();

			// A false reply means the screen is secured and no image data follows.
			if (input.readBoolean() == false) {
				localDiffs.add(SECURED_DIFF);
			} else {
				long timestamp = input.readLong();
				boolean readNone = true;
				// Each record is a length followed by x, y, the JPEG bytes, width and height; a
				// length of zero or less ends the list.
				for (int length; 0 < (length = input.readInt()); /**/) {
					short x = input.readShort();
					short y = input.readShort();
					byte[] imageData = new byte[length];
					input.readFully(imageData);
					short width = input.readShort();
					short height = input.readShort();

					localDiffs.add(new ScreenShotDiff(x, y, ByteBuffer.wrap(imageData), width, height, timestamp));
					readNone = false;
				}
				// A reply with no records becomes one EMPTY_DIFF, so the loop below does nothing.
				if (readNone) {
					localDiffs.add(EMPTY_DIFF);
				}
			}
		} catch (InterruptedIOException e) {
			// A socket interrupt or timeout stops the worker without setting failure.
			throw new InterruptedException();
		} catch (Exception e) {
			// Any other error, such as a closed stream, is kept for requesters and also stops the
			// worker.
			failure = e;
			// Keep the failure so that requesters can report it, then stop the worker
			throw new InterruptedException();
		} finally {
			lock.unlock();
		}

		// The diffs are processed after the unlock, so decoding and painting do not block other
		// users of the socket.
		for (ScreenShotDiff diff : localDiffs) {
			if (diff == EMPTY_DIFF) {
				// Nothing to do
			} else if (diff == SECURED_DIFF) {
				// Acts only on the change into secured mode; later secured replies are ignored.
				if (normalMode) {
					normalMode = false;
					ScreenShotDiff secured;
					synchronized (imageLock) {
						Graphics g = screen.getGraphics();
						g.setColor(Color.BLACK);
						g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
						jpegBuffer.reset();
						encodeJpeg(screen, 80, jpegBuffer);
						secured = new ScreenShotDiff(0/*x*/, 0//y
								, ByteBuffer.wrap(jpegBuffer.toByteArray())
								, screen.getWidth(), screen.getHeight(), System.currentTimeMillis());
						eventBus.post(new ScreenEvent(ScreenMode.SECURED_SCREEN));
					}
					// distribute the secured image to requesters
					for (CaptureListener e : listeners) {
						e.addDiff(secured);
					}
				}
			} else {

				// The first real diff after secured mode posts NORMAL_SCREEN.
				if (normalMode == false) {
					eventBus.post(new ScreenEvent(ScreenMode.NORMAL_SCREEN));
					normalMode = true;
				}

				// Update the in-memory image
				BufferedImage update;
				try {
					// Decodes the diff and paints it into the shared image at its offset; a decode
					// error is logged and the diff is still forwarded.
					update = ImageIO.read(new ByteArrayInputStream(diff.getJpegData()));
					synchronized (imageLock) {
						screen.getGraphics().drawImage(update, diff.getX(), diff.getY(), null);
					}
				} catch (IOException e1) {
					Loggers.getLogger(serial).error("Failed to encode in screenshotd client", e1);
				}

				// Send the diff to all interested clients
				for (CaptureListener e : listeners) {
					e.addDiff(diff);
				}
			}
		}
	}

	/**
	 * Returns the highest quality any listener asked for, capped at 80, so requests of 60 and 95
	 * give 80, and no listeners give 0.
	 */
	private int maxQuality() {
		int maxQ = 0;
		for (CaptureListener e : listeners) {
			maxQ = Math.max(maxQ, e.quality);
		}
		return Math.min(maxQ, 80);
	}

	class ScreenEvent extends EventObject {

		private ScreenMode kind;

		ScreenEvent(ScreenMode kind) {
			// The event source is the owning client.
			super(ScreenShotdClient.this);
			this.kind = kind;
		}

		ScreenMode getKind() {
			return kind;
		}
	}

	/**
	 * Collects diffs for one requester between its calls to getScreenShotDiffs; diffLock guards
	 * the pending list, the area, the dirty flag and the buffer.
	 */
	class CaptureListener implements ScreenShotDiffService {

		/**
		 * Constructor choice, copied into wantFullScreen after each setScreenshotRegion.
		 */
		private boolean fullScreen;
		// Note that these must be volatile variables ensuring memory visibility
		private volatile int captureWidth;
		private volatile int captureHeight;
		private volatile int quality;
		private final Object diffLock;
		/**
		 * While true, pendingDiffs is empty and diffArea holds the union of changed rectangles at
		 * screen scale.
		 */
		private boolean dirty;
		private final List<ScreenShotDiff> pendingDiffs;
		/**
		 * An x of -1, set by reset2, marks that no area has been collected yet.
		 */
		private final Rectangle diffArea;
		private final ByteArrayOutputStream jpegBuffer;
		/**
		 * False until setScreenshotRegion copies fullScreen into it; cleared after one full-screen
		 * image has been returned.
		 */
		private volatile boolean wantFullScreen;

		CaptureListener(boolean wantFullScreen) {
			this.diffLock = new Object();
			this.dirty = false;
			this.pendingDiffs = new ArrayList<ScreenShotDiff>(MAX_DIFFS);
			this.diffArea = new Rectangle();
			this.jpegBuffer = new ByteArrayOutputStream();
			this.fullScreen = wantFullScreen;
			// Starts at half the display, so 1080x1920 gives 540x960.
			this.captureWidth = displayInfo.getWidth() / 2; // initial size
			this.captureHeight = displayInfo.getHeight() / 2;
			this.quality = 80;
		}

		@Override
		public void setScreenshotRegion(int width, int height) throws CloudTestLabException {
			this.captureWidth = Math.min(width, displayInfo.getWidth());
			this.captureHeight = Math.min(height, displayInfo.getHeight());
			sendScreenSize();
			// Fetch a screenshot at the new size right away
			try {
				receiveDiffs();
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			// Set after the fetch, so the next request with nothing queued returns a full image.
			this.wantFullScreen = this.fullScreen;
		}

		/**
		 * Clears the queue, the area and the buffer, and puts the area back into its -1 state.
		 */
		private void reset2() {
			synchronized (diffLock) {
				dirty = false;
				diffArea.x = -1;
				pendingDiffs.clear();
				jpegBuffer.reset();
			}
		}

		private void addDiff(ScreenShotDiff diff) {
			synchronized (diffLock) {
				// Diffs arrive at screen scale; when this listener's size differs, for example
				// 540x960 against 720x1280, they cannot be passed through, so only the changed
				// area is kept.
				if (captureWidth != screenWidth || captureHeight != screenHeight) {
					// Capture size differs from the screen size, so track the changed area instead
					dirty = true;
					pendingDiffs.clear();
					// The first rectangle replaces the -1 marker, and later ones are merged by
					// Rectangle.add.
					if (isWholeScreen()) {
						diffArea.x = diff.getX();
						diffArea.y = diff.getY();
						diffArea.width = diff.getWidth();
						diffArea.height = diff.getHeight();
					} else {
						diffArea.add(new Rectangle(diff.getX(), diff.getY(), diff.getWidth(), diff.getHeight()));
					}
				} else if (pendingDiffs.size() < MAX_DIFFS) {
					// Accumulate diffs until the requester thread fetches them
					pendingDiffs.add(diff);
					// Runs after each add, so mostly the newest diff is tested against the one
					// before it.
					mergeDiffs(pendingDiffs);
				} else {
					// Too many diffs to keep track of. Discard all diffs and track the changed area.
					dirty = true;
					pendingDiffs.clear();
					if (isWholeScreen()) {
						diffArea.x = diff.getX();
						diffArea.y = diff.getY();
						diffArea.width = diff.getWidth();
						diffArea.height = diff.getHeight();
					} else {
						diffArea.add(new Rectangle(diff.getX(), diff.getY(), diff.getWidth(), diff.getHeight()));
					}
				}
			}
		}

		private boolean isWholeScreen() {
			return diffArea.x == -1;
		}

		// Remove from head elements which are covered by newer diffs
		private void mergeDiffs(List<ScreenShotDiff> diffs) {
			ScreenShotDiff newer = null;
			for (ListIterator<ScreenShotDiff> i = diffs.listIterator(diffs.size()); i.hasPrevious(); /**/) {
				ScreenShotDiff older = i.previous();
				if (newer == null) {
					newer = older;
				} else if (covers(newer, older)) {
					newer = older;
					i.remove();
				} else {
					break;
				}
			}
		}

		// Returns true if 'a' completely covers 'b'
		private boolean covers(ScreenShotDiff a, ScreenShotDiff b) {
			Rectangle ra = new Rectangle(a.getX(), a.getY(), a.getWidth(), a.getHeight());
			Rectangle rb = new Rectangle(b.getX(), b.getY(), b.getWidth(), b.getHeight());
			return ra.contains(rb);
		}

		@Override
		public java.util.List<ScreenShotDiff> getScreenShotDiffs(int quality) throws CloudTestLabException {

			// Stored for the worker's next maxQuality round.
			this.quality = quality;

			// Bail out right now when worker thread has failed
			if (failure != null) {
				throw new CloudTestLabException("Taking screen shot failed", failure);
			}

			// Re-open the connection and restart the worker thread if needed
			ensureConnected();

			synchronized (diffLock) {
				// With no dirty area, the queued diffs are returned as they are, or a full frame
				// or empty list if nothing is queued.
				if (!dirty) {
					if (pendingDiffs.isEmpty()) {
						return buildFullScreenDiffs(quality);
					}
					// Return diffs which have been collected so far
					ArrayList<ScreenShotDiff> result = Lists.newArrayList(pendingDiffs);
					reset2();
					return result;
				}

				// Return the image in the requested region and size
				if (isWholeScreen()) {
					return buildFullScreenDiffs(quality);
				}

				// Scales the area from screen to capture size, so an area 200 wide with a capture
				// width of 540 and a screen width of 720 becomes 150.
				int scaleWidth = diffArea.width * captureWidth / screenWidth;
				int scaleHeight = diffArea.height * captureHeight / screenHeight;
				// A very small area can scale to 0, such as 1 * 540 / 720, and then a full frame
				// is used instead.
				if (scaleWidth == 0 || scaleHeight == 0) {
					reset2();
					return buildFullScreenDiffs(quality);
				}
				Image scaled;
				synchronized (imageLock) {
					try {
						// getSubimage throws if the area reaches past the image; this is logged
						// and a full frame is used instead.
						scaled = screen.getSubimage(diffArea.x, diffArea.y, diffArea.width, diffArea.height)
								.getScaledInstance(scaleWidth, scaleHeight, BufferedImage.SCALE_SMOOTH);
					} catch (Exception e) {
						LOG.warn("Creating capture subimage failed: _image.width = {}, _image.height = {}, _diffArea = {}, scaledDiffWidth = {}, scaledDiffHeight = {}, _width = {}, _height = {}, _maxCaptureWidth = {}, _maxCaptureHeight = {}",
								screen.getWidth(), screen.getHeight(), diffArea, scaleWidth, scaleHeight, captureWidth, captureHeight, screenWidth, screenHeight, e);
						reset2();
						return buildFullScreenDiffs(quality);
					}
				}
				jpegBuffer.reset();
				encodeJpeg(scaled, quality, jpegBuffer);
				// The offset is scaled the same way, so x 400 becomes 300.
				ArrayList<ScreenShotDiff> result = Lists.newArrayList(
						new ScreenShotDiff(diffArea.x * captureWidth / screenWidth,
								diffArea.y * captureHeight / screenHeight,
								ByteBuffer.wrap(jpegBuffer.toByteArray()),
								scaled.getWidth(null), scaled.getHeight(null),
								System.currentTimeMillis()));
				reset2();
				return result;
			}
		}

		/**
		 * Returns one full-screen image scaled to the capture size only while wantFullScreen is
		 * set, and an empty list otherwise.
		 */
		private List<ScreenShotDiff> buildFullScreenDiffs(int quality) {
			if (wantFullScreen) {
				LOG.info("Return full screen capture image instead of no diff result");
				wantFullScreen = false;
				Image scaled;
				synchronized (imageLock) {
					scaled = screen.getScaledInstance(captureWidth, captureHeight, BufferedImage.SCALE_SMOOTH);
				}
				encodeJpeg(scaled, quality, jpegBuffer);
				return Lists.newArrayList(
						new ScreenShotDiff(0, 0, ByteBuffer.wrap(jpegBuffer.toByteArray()),
								scaled.getWidth(null), scaled.getHeight(null), System.currentTimeMillis())
				);
			}
			return Collections.emptyList();
		}

		@Override
		public void reset() {
			// After removal the worker waits again once the list is empty.
			synchronized (listeners) {
				listeners.remove(this);
			}
		}
	}
}
