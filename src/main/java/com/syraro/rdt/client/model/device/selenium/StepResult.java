package com.syraro.rdt.client.model.device.selenium;

/**
 * The outcome of one step on one device (named in the image path): the step's line in the script, its screen shot and
 * whether it passed, with the runner's message ("Not Run" for a skipped step).
 */
final class StepResult {
	private final int line;
	private final String imagePath;
	private final boolean passed;
	private final String message;

	StepResult(String deviceName, int line, int shotIndex, String imagePath, boolean passed, String message) {
		this.line = line;
		this.imagePath = imagePath;
		this.passed = passed;
		this.message = message;
	}

	int getLine() {
		return line;
	}

	String getImagePath() {
		return imagePath;
	}

	boolean isPassed() {
		return passed;
	}

	String getMessage() {
		return message;
	}
}
