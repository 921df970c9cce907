package com.syraro.utils.preferences;

import com.syraro.utils.movie.MovieWriter;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Records a movie of frames drawn into its frame buffer, through MovieWriter, and tells through
 * its recording property whether a recording runs. Subclasses keep the recording options.
 */
public class Preferences {
	private final DefaultWriteableProperty<Boolean> recording = new DefaultWriteableProperty<Boolean>(this,
			"isRecording", false);

	private final MovieWriter movieWriter = new MovieWriter();

	/**
	 * Ends a recording that still runs, so the movie file is complete.
	 */
	public void initialize() throws IOException {
		if (isRecording()) {
			stopRecording();
		}
	}

	public boolean isRecording() {
		return recording.getValue();
	}

	public ReadableProperty<Boolean> getRecordingProperty() {
		return recording.asReadOnly();
	}

	public void startRecording(File file, int width, int height, int fps, long startMillis) throws IOException {
		movieWriter.open(file, width, height, fps, startMillis);
		recording.setValue(true);
	}

	public BufferedImage getFrameBuffer() {
		return movieWriter.getFrameImage();
	}

	/**
	 * Frames that come before the next frame is due are dropped.
	 */
	public synchronized void writeFrame(BufferedImage frame, long nowMillis) throws IOException {
		if (isRecording() && movieWriter.isFrameDue(nowMillis)) {
			movieWriter.addFrame(frame, nowMillis);
		}
	}

	public synchronized void stopRecording() throws IOException {
		recording.setValue(false);
		movieWriter.finish();
	}
}
