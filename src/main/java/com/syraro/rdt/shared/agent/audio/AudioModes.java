/*
 * Constants for audio setup: three band modes, each pairing a numeric mode code with a sample rate
 * in Hz, narrow band as the default, and channel-count values.
 */
package com.syraro.rdt.shared.agent.audio;

public final class AudioModes {
	public enum BandMode {
		NARROW_BAND(0, 8000),
		WIDE_BAND(1, 16000),
		ULTRA_WIDE_BAND(2, 32000);

		private final int _mode;
		private final int _sampleRate;

		private BandMode(final int mode, final int sampleRate) {
			this._mode = mode;
			this._sampleRate = sampleRate;
		}

		public int getMode() {
			return this._mode;
		}

		public int getSampleRate() {
			return this._sampleRate;
		}
	}

	/**
	 * Resolves to mode 0 with an 8000 Hz sample rate.
	 */
	public static final BandMode DEFAULT_BAND = BandMode.NARROW_BAND;

	public static final int CHANNEL_LIMIT = 5;
	public static final int CHANNEL_MONO = 1;
	public static final int CHANNEL_STEREO = 2;
	public static final int CHANNEL_MULTI = 3;

	private AudioModes() {
	}
}
