/*
 * Immutable pair of a scale mode and an integer that DisplayController reads as a percentage;
 * computeDisplaySize ignores the integer under DEVICE_SIZE.
 */
package com.syraro.rdt.client.model.device2;

public final class ViewMode {
    private final ScaleMode mode;
    private final int value;

    public ViewMode(ScaleMode mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    public ScaleMode getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }

    public enum ScaleMode {
        DEVICE_PIXEL_RATIO, PC_DISPLAY_RATIO, DEVICE_SIZE
    }
}
