package com.syraro.rdt.client.model.device2;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.jdeferred.Promise;

import com.syraro.utils.lifecycle.CompositeDisposable;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.h.callbacks.DoneCallback2;
import com.syraro.utils.h.callbacks.CompletionHandler;
import com.syraro.utils.lifecycle.Model;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.movie.MovieWriter;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.ReadOnlyValue;

/**
 * <code>ScreenCastManager</code> is a class for records movie (group of screen captured image).
 */
public final class ScreenCastManager extends DeviceControlBase {
	ScreenCastManager() {
		skinRecorded = createBooleanProperty("isSkinRecorded", true);
		touchRecorded = createBooleanProperty("isTouchRecorded", true);
		recordingState = synchronizedProperty(recording);
		movieWidthProperty = synchronizedProperty(movieWidth);
		movieHeightProperty = synchronizedProperty(movieHeight);
		
		movieWriter = new MovieWriter();
		recordingSubscriptions = new CompositeDisposable();
		frameWriteExecutor = LocaleUtils.createExecutor("ScreenCastManager WriteFrameWorker");
	}
	
	/**
	 * Starts a recording synchronously.
	 * 
	 * @param file
	 * 	a movie file to save record data
	 * 
	 * @throws IllegalStateException
	 * 	if this model is already recording
	 */
	public void startRecording(File file) {
		// The size is fixed on the calling thread from the current skin setting, before the task
		// runs. The posted width and height therefore match the size the writer is opened with.
		int movieSize = computeMovieSize();
		
		// Width, height and the recording flag are posted only if the task returns normally. A
		// failed start leaves the recording flag false.
		runOnDevice(createStartTask(file));
		
		movieWidth.postValue(movieSize);
		movieHeight.postValue(movieSize);
		
		recording.postValue(true);
	}
	/**
	 * Starts a recording asynchronously.
	 * 
	 * @param file
	 * 	a movie file to save record data
	 * 
	 * @return
	 * 	a promise that is resolved when started a recording; or rejected with an exception when caused
	 * 
	 * @throws IllegalStateException
	 * 	if this model is already recording
	 */
	public Promise<Void, Throwable, Void> startRecordingAsync(File file) {
		int movieSize = computeMovieSize();
		
		// On rejection nothing is posted. If opening the file fails, the task throws before any
		// subscription is added, so there is nothing to undo.
		return runOnDeviceAsync(createStartTask(file)).done(new DoneCallback2() {
			@Override
			protected void onDone() {
				// Callbacks run on the event thread, whose own model executor refuses posts.
				movieWidth.set(movieSize);
				movieHeight.set(movieSize);
				
				recording.set(true);
			}
		});
	}
	
	/**
	 * Creates the task that starts a recording.
	 * @param file movie file
	 * @return
	 *  a task that opens the movie file and subscribes to screen and touch updates
	 * @throws IllegalStateException
	 * 	if this model is already recording
	 */
	private Runnable createStartTask(final File file) {
		// These checks run on the caller's thread when the task is built. Even the async variant
		// therefore throws synchronously.
		Preconditions.checkNotNull(file);
		
		if (recording.get()) throw new IllegalStateException();
		
		final int movieSize = computeMovieSize();
		
		return new Runnable() {
			@Override
			public void run() {
				getDevice().controlManager.invokeCommand("movieRecording", "withSkin", skinRecorded.get() + "", "withTouch", touchRecorded.get() + "", null, null);
				
				try {
					movieWriter.open(file, movieSize, movieSize, 20, System.currentTimeMillis());
				} catch (IOException e) {
					// Wrapped as unchecked because Runnable.run cannot throw IOException. The
					// failure propagates out of the task instead of being swallowed.
					throw new ModelStateException(e);
				}
				synchronized (movieWriter) { writerOpen = true; }
				
				// Any device state change ends the recording.
				recordingSubscriptions.add(getDevice().stateObservable.addObserver(new ContainerModel.StateListener() {
					@Override
					protected void onStateChanged() {
						stopRecordingAsync();
					}
				}));
				
				// Every screen, pointer or touch update requests a frame. writeFrame drops
				// requests that are not due, so bursts of updates do not add extra frames.
				recordingSubscriptions.add(getDevice().mediaManager.viewImageOfDisplayProperty.addObserver(new Observer<ObservableValue<BufferedImage>>() {
					@Override
					public void onChanged(ObservableValue<BufferedImage> value) {
						scheduleFrameWrite();
					}
				}));
				
				recordingSubscriptions.add(getDevice().controlManager.pressedTouchPointOnDeviceProp.addObserver(new Observer<ObservableValue<Point>>() {
					@Override
					public void onChanged(ObservableValue<Point> value) {
						scheduleFrameWrite();
					}
				}));
				recordingSubscriptions.add(getDevice().controlManager.hoveredTouchPointsOnDisplayProp.addObserver(new Observer<ObservableValue<Point[]>>() {
					@Override
					public void onChanged(ObservableValue<Point[]> value) {
						scheduleFrameWrite();
					}
				}));
				recordingSubscriptions.add(getDevice().controlManager.pressedTouchPointsOnDisplayProp.addObserver(new Observer<ObservableValue<Point[]>>() {
					@Override
					public void onChanged(ObservableValue<Point[]> value) {
						scheduleFrameWrite();
					}
				}));
				
				// The first frame is the screen as it is at the start, even if it never changes.
				scheduleFrameWrite();
			}
		};
	}
	
	/**
	 * Computes a movie size of current settings.
	 * @return size of movie
	 */
	private int computeMovieSize() {
		int movieSize;
		if (skinRecorded.get()) {
			// The movie is square: the longer side of the skin or screen, capped at 640. For
			// example, a 1080x1920 screen gives 640, and a 400x300 screen gives 400.
			Rectangle deviceBounds = getDevice().mediaManager.areaOfDeviceProperty.get();
			movieSize = Math.max(deviceBounds.width, deviceBounds.height);
		} else {
			Rectangle deviceBounds = getDevice().mediaManager.areaOfDisplayProperty.get();
			movieSize = Math.max(deviceBounds.width, deviceBounds.height);
		}
		movieSize = Math.min(640, movieSize);
		return movieSize;
	}
	
	private final Model.Property<Boolean> recording = createBooleanProperty("isRecording", false);
	public final WritableValue<Boolean> skinRecorded;
	public final WritableValue<Boolean> touchRecorded;
	public final ReadOnlyValue<Boolean> recordingState;
	private final Model.Property<Integer> movieWidth = intProperty("movieWidth");
	public final ReadOnlyValue<Integer> movieWidthProperty;
	private final Model.Property<Integer> movieHeight = intProperty("movieHeight");
	public final ReadOnlyValue<Integer> movieHeightProperty;
	
	private void scheduleFrameWrite() {
		frameWriteExecutor.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (movieWriter) {
					if (writerOpen) writeFrame();
				}
			}
		});
	}
	
	private void writeFrame() {
		if (!movieWriter.isFrameDue(System.currentTimeMillis())) return;
		
		BufferedImage image = movieWriter.getFrameImage();
		
		Graphics2D graphics = (Graphics2D)image.getGraphics();
		
		// The frame is square, so this is its side length.
		int deviceSize = Math.min(image.getWidth(), image.getHeight());
		double scale;
		int offsetX;
		int offsetY;
		if (skinRecorded.get()) {
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			
			BufferedImage skinImage = getDevice().mediaManager.viewImageOfDeviceProperty.get();
			
			// When the longest side already equals the frame size, the image is drawn unscaled.
			// Otherwise it is fitted to the frame. For example, a 800x1200 skin in a 640 frame
			// gets scale 640/1200, becomes about 426x640, and gets offsetX 107.
			if (Math.max(image.getWidth(), image.getHeight()) == Math.max(skinImage.getWidth(), skinImage.getHeight())) {
				scale = 1;
			} else {
				scale = (double)deviceSize / Math.max(skinImage.getWidth(), skinImage.getHeight());
			}
			
			Image resizedSkinImage = skinImage.getScaledInstance((int)(skinImage.getWidth() * scale), (int)(skinImage.getHeight() * scale), Image.SCALE_SMOOTH);
			offsetX = (image.getWidth() - resizedSkinImage.getWidth(null)) / 2;
			offsetY = (image.getHeight() - resizedSkinImage.getHeight(null)) / 2;
			graphics.drawImage(resizedSkinImage, offsetX, offsetY, null);
			
			BufferedImage screenShotImage = getDevice().mediaManager.viewImageOfDisplayProperty.get();
			
			Image resizedScreenShotImage = screenShotImage.getScaledInstance((int)(screenShotImage.getWidth() * scale), (int)(screenShotImage.getHeight() * scale), Image.SCALE_SMOOTH);
			Rectangle screenShotBounds = getDevice().mediaManager.areaOfDisplayProperty.get();
			// The screen is placed at its bounds inside the skin, using the same scale and offset
			// so it lines up with the skin.
			graphics.drawImage(resizedScreenShotImage, (int)(offsetX + screenShotBounds.x * scale), (int)(offsetY + screenShotBounds.y * scale),  null);
		} else {
			graphics.setColor(Color.BLACK);
			graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			
			BufferedImage screenShotImage = getDevice().mediaManager.viewImageOfDisplayProperty.get();
			
			synchronized(screenShotImage) {
				if (Math.max(image.getWidth(), image.getHeight()) == Math.max(screenShotImage.getWidth(), screenShotImage.getHeight())) {
					scale = 1;
				} else {
					scale = (double)deviceSize / Math.max(screenShotImage.getWidth(), screenShotImage.getHeight());
				}
				
				Image resizedScreenShotImage = screenShotImage.getScaledInstance((int)(screenShotImage.getWidth() * scale), (int)(screenShotImage.getHeight() * scale),  Image.SCALE_SMOOTH);
				offsetX = (image.getWidth() - resizedScreenShotImage.getWidth(null)) / 2;
				offsetY = (image.getHeight() - resizedScreenShotImage.getHeight(null)) / 2;
				graphics.drawImage(resizedScreenShotImage, offsetX, offsetY, null);
			}
		}
		
		if (touchRecorded.get()) {
			Point[] touchPoints;
			// Touch coordinates are taken in the same space as the background drawn above. They
			// are then mapped with that background's scale and offset, so the dots land on the
			// drawn image.
			if (skinRecorded.get()) {
				touchPoints = getDevice().controlManager.getPressedPoints();
			} else {
				touchPoints = getDevice().controlManager.getPressedDisplayPoints();
			}
			if (touchPoints != null) {
				// Dot size follows the frame side, not the device resolution.
				int volume = CircleDrawer.divideBy12(deviceSize);
				for (Point p : touchPoints) CircleDrawer.drawDot(graphics, (int)(p.getX() * scale) + offsetX, (int)(p.getY() * scale) + offsetY, volume);
			}
		}
		
		try {
			movieWriter.addFrame(image, System.currentTimeMillis());
		} catch (IOException e) {
			// A write failure ends the recording asynchronously instead of throwing on the
			// executor thread.
			stopRecordingAsync();
		}
	}
	
	private final MovieWriter movieWriter;
	private boolean writerOpen;
	private final CompositeDisposable recordingSubscriptions;
	private final ExecutorService frameWriteExecutor;
	
	/**
	 * Stops a recording synchronously.
	 * 
	 * @throws IllegalStateException
	 * 	if this model is not recording
	 */
	public void stopRecording() {
		try {
			runOnDevice(createStopTask());
		} finally {
			// The reset runs in finally, so state is cleared and frame triggers are unsubscribed
			// even if finishing the file fails.
			movieWidth.postValue(0);
			movieHeight.postValue(0);
			recordingSubscriptions.dispose();
			recording.postValue(false);
		}
	}
	/**
	 * Stops a recording asynchronously.
	 * <p>
	 * This method guarantees end of recording even if failed to execute the task.
	 * 
	 * @return
	 * 	a promise that is resolved when stopped a recording; or rejected with an exception when caused
	 * 
	 * @throws IllegalStateException
	 * 	if this model is not recording
	 */
	public Promise<Void, Throwable, Void> stopRecordingAsync() {
		// The reset uses always, so it also runs when the task is rejected.
		return runOnDeviceAsync(createStopTask()).always(new CompletionHandler() {
			@Override
			protected void onComplete() {
				movieWidth.set(0);
				movieHeight.set(0);
				recordingSubscriptions.dispose();
				recording.set(false);
			}
		});
	}
	
	private Runnable createStopTask() {
		if (!recording.get()) throw new IllegalStateException();
		
		return new Runnable() {
			@Override
			public void run() {
				synchronized (movieWriter) {
					// Attempts a last frame before closing. It is still skipped if no frame is due.
					writeFrame();
					writerOpen = false;
					
					try {
						movieWriter.finish();
					} catch (IOException e) {
						throw new ModelStateException(e);
					}
				}
			}
		};
	}
	
	private static final String TAG = "ScreenCastManager";
}
