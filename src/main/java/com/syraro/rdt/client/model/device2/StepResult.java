package com.syraro.rdt.client.model.device2;

/**
 * One captured step of a Selenium test run on one device. The report reads the script line, the
 * image written for it (relative to the report folder), whether the step passed and its message.
 */
public final class StepResult {
    private final int line;
    private final String imagePath;
    private final boolean success;
    private final String message;

    public StepResult(String deviceName, int line, int imageNumber, String imagePath, boolean success, String message) {
        this.line = line;
        this.imagePath = imagePath;
        this.success = success;
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
