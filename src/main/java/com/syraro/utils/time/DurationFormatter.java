/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds.
 */
package com.syraro.utils.time;

public final class DurationFormatter {
	/** Format duration of milliseconds into HH:MM:SS format. */
	public static String formatDuration(long durationInMilliseconds) {
		int seconds = (int) (durationInMilliseconds / 1000L);
		// Hours are not wrapped at 24: 90000000 ms gives 25:00:00.
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		int secs = seconds % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, secs);
	}

	private DurationFormatter() {
	}
}
