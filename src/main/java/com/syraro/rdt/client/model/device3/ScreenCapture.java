/*
 * Keeps a local copy of a device's screen up to date. A grabber thread started in onStart polls
 * the owning session for changed areas as JPEG diffs, paints each at its offset onto the shared
 * image, and fires a screenShot change after any paint. The same loop counts frames and bytes per
 * wall-clock second for fps and bps events. In auto mode it moves the requested quality between 20
 * and 90 by how long each poll took. The image is created only by resizeImage. onStop interrupts
 * the thread and waits on a latch that the thread counts down when it exits.
 */
package com.syraro.rdt.client.model.device3;

import com.google.common.base.Preconditions;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.shared.util.ThreadUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;

public final class ScreenCapture extends LifecycleComponent {

	public static final String SCREEN_SHOT_PROPERTY = "screenShot";

	public static final String FPS_PROPERTY = "fps";

	public static final String BPS_PROPERTY = "bps";

	public static final String CAPTURE_QUALITY_PROPERTY = "captureQuality";

	public static final String AUTO_CAPTURE_QUALITY_PROPERTY = "isAutoCaptureQuality";

	private final DeviceSession owner;

	private final DisplayInfo displayInfo;

	private Thread grabberThread;

	/**
	 * Counted down once when the grabber thread ends, letting onStop wait for it.
	 */
	private CountDownLatch startedLatch;

	private final Object imageLock = new Object();

	private BufferedImage image;

	private volatile int fpsCount = 0;

	private volatile int bpsCount = 0;

	private final Object qualityLock = new Object();

	/**
	 * Quality requested on each poll; starts at 90, the top of the automatic range.
	 */
	private int captureQualityValue = 90;

	private boolean autoCaptureQualityValue = true;

	public ScreenCapture(final DeviceSession owner)
			throws CloudTestLabException {
		this.owner = owner;

		this.displayInfo = this.owner.getDisplayInfo();
	}

	@Override
	protected void onStart() throws CloudTestLabException {

		grabberThread = new Thread("Device ScreenShot Grabber") {
			@Override
			public void run() {
				int lastTime = -1;
				int frameCount = 0;
				int byteCount = 0;
				try {
					while (!Thread.currentThread().isInterrupted()) {
						long startTime = System.currentTimeMillis();

						// imageLock is held across the poll and painting, so resizeImage cannot
						// replace the image in the middle of a frame.
						synchronized (imageLock) {
							List<ScreenShotDiff> diffs = owner
									.getScreenShotDiffs(captureQualityValue);
							if (!diffs.isEmpty()) {
								boolean changed = false;
								for (ScreenShotDiff diff : diffs) {
									int x = diff.getX();
									int y = diff.getY();
									try {
										BufferedImage diffImage = ImageIO.read(new ByteArrayInputStream(
												diff.getJpegData()));
										synchronized (image) {
											BufferedImage screenImage = image;
											screenImage.getGraphics()
													.drawImage(diffImage, x, y,
															null);
											changed = true;

										}
									} catch (IOException e) {
										// The AssertionError is caught by neither catch below, so
										// it ends the thread, though finally still counts the
										// latch down.
										throw new AssertionError(
												"Generating changed area image failed.");
									}
									// The byte estimate adds 100 per diff plus its JPEG size and
									// 50 for an empty poll; diffs of 3000 and 1000 bytes add 4200.
									byteCount += 100 + diff.getJpegData().length;
								}
								if (changed) {
									// A null old value makes the event fire even though the image
									// object is the same one.
									fireChange(SCREEN_SHOT_PROPERTY, null,
											image);
								}
							} else {
								byteCount += 50;
							}
						}

						// On the first frame of a new second the counts are reported and reset;
						// the count includes that frame, and the first loop reports at once
						// because lastTime starts at -1.
						int currentTime = (int) (System.currentTimeMillis() / 1000);
						frameCount++;
						if (lastTime != currentTime) {
							lastTime = currentTime;
							setFps(frameCount);
							frameCount = 0;
							setBps(byteCount);
							byteCount = 0;
						}

						// Raise the quality while frames arrive quickly, lower it otherwise
						synchronized (qualityLock) {
							if (autoCaptureQualityValue) {
								int newQuality = captureQualityValue;

								// From 60, a poll taking 300 ms gives 55 and one taking 200 ms
								// gives 65, then the result is clamped to 20..90.
								if (System.currentTimeMillis() - startTime <= 250) {
									newQuality += 5;
								} else {
									newQuality -= 5;
								}
								if (newQuality < 20) {
									newQuality = 20;
								}
								if (90 < newQuality) {
									newQuality = 90;
								}

								setCaptureQuality(newQuality);
							}
						}

						// Paces each pass against a period of 1000/15 = 66 ms from startTime.
						ThreadUtils.sleepRemaining(startTime, 1000 / 15);
					}
				} catch (CloudTestLabException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} finally {
					startedLatch.countDown();
				}
			}
		};

		// Created before the thread starts, so its finally block always finds the latch.
		startedLatch = new CountDownLatch(1);
		grabberThread.start();
	}

	@Override
	protected void onStop() throws CloudTestLabException {
		// The loop checks the interrupt flag each pass; await then blocks until the thread has
		// exited.
		grabberThread.interrupt();
		grabberThread = null;
		try {
			startedLatch.await();
			startedLatch = null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void resizeImage(int newWidth, int newHeight)
			throws CloudTestLabException {
		// The new size may not exceed the device display; the old content is smoothly scaled into
		// the new image until diffs repaint it, and the session is told both sizes.
		Preconditions.checkArgument(newWidth <= displayInfo.getWidth());
		Preconditions.checkArgument(newHeight <= displayInfo.getHeight());

		synchronized (imageLock) {
			BufferedImage oldImage = image;

			image = new BufferedImage(newWidth, newHeight,
					BufferedImage.TYPE_INT_ARGB);
			if (oldImage != null) {
				image.getGraphics().drawImage(
						oldImage.getScaledInstance(newWidth, newHeight,
								Image.SCALE_SMOOTH), 0, 0, null);
			}
			owner.setScreenSize(newWidth, newHeight, displayInfo.getWidth(),
					displayInfo.getHeight());
		}
	}

	public int getQuality() {
		return captureQualityValue;
	}

	public void setQuality(final int quality) {
		// A manual quality turns automatic adjustment off; resetQuality restores 90 and turns it
		// back on.
		Preconditions.checkArgument(0 <= quality && quality <= 100);

		synchronized (qualityLock) {
			setCaptureQuality(quality);
			setAutoCaptureQuality(false);
		}
	}

	public void resetQuality() {
		synchronized (qualityLock) {
			setCaptureQuality(90);
			setAutoCaptureQuality(true);
		}
	}

	public BufferedImage getImage() {
		synchronized (imageLock) {
			return image;
		}
	}

	private void setFps(final int fpsCount) {
		final int oldValue = this.fpsCount;
		this.fpsCount = fpsCount;
		fireChange(FPS_PROPERTY, oldValue, fpsCount);
	}

	public int getFps() {
		return fpsCount;
	}

	private void setBps(final int bpsCount) {
		final int oldValue = this.bpsCount;
		this.bpsCount = bpsCount;
		fireChange(BPS_PROPERTY, oldValue, bpsCount);
	}

	public int getBps() {
		return bpsCount;
	}

	private void setCaptureQuality(int newValue) {
		int oldValue = captureQualityValue;
		captureQualityValue = newValue;
		fireChange(CAPTURE_QUALITY_PROPERTY, oldValue, newValue);
	}

	public int getCurrentQuality() {
		synchronized (qualityLock) {
			return captureQualityValue;
		}
	}

	private void setAutoCaptureQuality(final boolean autoCaptureQuality) {
		boolean oldValue = autoCaptureQualityValue;
		autoCaptureQualityValue = autoCaptureQuality;
		fireChange(AUTO_CAPTURE_QUALITY_PROPERTY, oldValue, autoCaptureQuality);
	}

	public boolean isAutoCaptureQuality() {
		synchronized (qualityLock) {
			return autoCaptureQualityValue;
		}
	}

	public void publishScreenShot() {
		// Fired outside imageLock with a null old value, so listeners are always notified.
		fireChange(SCREEN_SHOT_PROPERTY, null, image);
	}
}
