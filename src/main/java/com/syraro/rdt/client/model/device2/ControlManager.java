/*
 * Turns input on the shown device view (pointer events, keys, skin buttons, text) into device
 * coordinates and calls, and runs device commands such as install, reboot, rotate, web-page
 * capture and clipboard copy. Key, pointer and text input goes through runWithDelay, which queues
 * it in inputQueue so the device gets it in call order. Other commands go through runOnDevice on
 * the caller's path or through runOnDeviceAsync with retries. sendPointerEvent and its helpers
 * share the touch state in oldMultitouchMode, touchPointsCenter and the hovered and pressed point
 * arrays, and getPressedPoints reads that state back. pressButtonAt records a held skin key that
 * releasePressedButton later lets go.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.io.Files;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.ReadOnlyValue;

import org.apache.commons.lang.SystemUtils;
import org.jdeferred.Promise;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.solnetor.cloudtestlab.thrift.Button;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.Skin;

public final class ControlManager extends DeviceControlBase {
    private static final String TAG = "ControlManager";
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    /**
     * Time in milliseconds that runWithDelay sleeps on the caller's thread after queuing each
     * input, so a caller sending events in a loop hands over at most about 33 per second.
     */
    private static final long TIMEOUT_MS = 30l;

    /**
     * Point of a held skin button, relative to the areaOfDevice origin. It is set by pressButtonAt
     * and cleared on release, and getPressedPoints returns it in preference to the display points.
     */
    private final WritableValue<Point> pressedTouchPointOnDevice = objectProperty("pressedTouchPointOnDevice");
    public final ReadOnlyValue<Point> pressedTouchPointOnDeviceProp = synchronizedProperty(pressedTouchPointOnDevice);

    /**
     * Whether the previous sendPointerEvent call took the two-finger path. Comparing it with the
     * path of the current call shows whether the touch mode just switched.
     */
    private final WritableValue<Boolean> oldMultitouchMode = booleanProperty("oldMultitouchMode");
    /**
     * Center that the second finger is mirrored around; null makes updateHoveredTouchPoints use
     * the display center. The single-touch path resets it to null.
     */
    private final WritableValue<Point> touchPointsCenter = objectProperty("touchPointsCenter");
    /**
     * Two-element array holding the first and the second finger in display coordinates. It
     * outlives each call so that milliTapCorrection can keep the distance between the fingers.
     */
    private final WritableValue<Point[]> hoveredTouchPointsOnDisplay = objectProperty("hoveredTouchPointsOnDisplay");
    /**
     * Copy that is exposed through hoveredTouchPointsOnDisplayProp. It is non-null only while
     * hovering (type null) in two-finger mode and is cleared as soon as a press is sent.
     */
    private final WritableValue<Point[]> hoveredTouchPointsOnDisplayLive = objectProperty("hoveredTouchPointsOnDisplay");
    public final ReadOnlyValue<Point[]> hoveredTouchPointsOnDisplayProp = synchronizedProperty(hoveredTouchPointsOnDisplayLive);

    /**
     * Display-coordinate points currently sent as pressed: one entry in single-touch mode, two in
     * two-finger mode, null while hovering.
     */
    private final WritableValue<Point[]> pressedTouchPointsOnDisplay = objectProperty("pressedTouchPointsOnDisplay");
    public final ReadOnlyValue<Point[]> pressedTouchPointsOnDisplayProp = synchronizedProperty(pressedTouchPointsOnDisplay);

    /**
     * Key code of the skin button that is held down, or null when none is held.
     */
    private final WritableValue<KeyCode> lastPressedKey = objectProperty("lastPressedKey");

    @DoNotObfuscateClassNameAndMembers
    public static interface IClipboardLibrary extends Library {
        /**
         * JNA binding to the native library "clipboard", loaded when the interface is first
         * initialized; it is called only from copyImageToClipboard2 on Mac OS X with Java 1.7.
         */
        IClipboardLibrary INSTANCE = (IClipboardLibrary) Native.loadLibrary("clipboard", IClipboardLibrary.class);

        void copyImageToClipboard(byte[] image, int length);
    }

    ControlManager() {
    }

    /**
     * The plain variants run the task on the caller's path through runDirect without retries,
     * while the Async variants wrap it in a RetryingTask; the same pair pattern is used for GPS,
     * rotate and capture.
     */
    public void sendRawBytes(final byte[] bytes) {
        runOnDevice(rawBytesTask(bytes));
    }

    public Promise<Void, Throwable, Void> sendRawBytesAsync(final byte[] bytes) {
        return runOnDeviceAsync(rawBytesTask(bytes));
    }

    private Runnable rawBytesTask(final byte[] bytes) {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().state.writeBytes(bytes);
            }
        };
    }

    public Promise<Void, Throwable, Void> installApplication(final File file) {
        return runOnDeviceAsync(installApplicationTask(file));
    }

    private Runnable installApplicationTask(final File file) {
        return new Runnable() {
            @Override
            public void run() {
                // The command is sent before the file is pushed, and a failing command does not
                // stop the push, because invokeCommand catches it.
                sendCommand("installApplication");
                getDevice().state.pushFile(file);
            }
        };
    }

    public Promise<Void, Throwable, Void> sendKeyEvent(final KeyEventType type, final KeyCode code, final int metaState) {
        // Key events go through the input queue, so they stay in order with pointer events sent
        // through the same queue.
        return runWithDelay(keyEventTask(type, code, metaState));
    }

    private Runnable keyEventTask(final KeyEventType type, final KeyCode code, final int metaState) {
        return new Runnable() {
            @Override
            public void run() {
                // UNKNOWN is filtered inside the queued task, so the task still takes a queue slot
                // and the 30 ms pause even though nothing is sent; pressKey filters before queuing
                // instead.
                if (code == KeyCode.UNKNOWN) {
                    return;
                }
                getDevice().state.sendKeyEvent(type, code, metaState);
            }
        };
    }

    /**
     * Maps a point on the shown screen to device coordinates and sends it as a
     * single or two-finger pointer event.
     */
    public Promise<Void, Throwable, Void> sendPointerEvent(final PointerEventType type, Point displayPoint, final boolean twoPointer, boolean milliTapCorrection) {
        // realWidth/realHeight are device pixels and displayWidth/displayHeight are the size of
        // the shown area. Each scale multiplies before dividing, so truncation happens only once.
        // Example (view follows rotation, not isApple, ROTATION_0): shown 360x640, device
        // 1080x1920, click (100,200) gives px=100*1080/360=300 and py=200*1920/640=600.
        DisplayInfo displayInfo = getDevice().displayInfoProperty.get();
        int realWidth = displayInfo.getWidth();
        int realHeight = displayInfo.getHeight();

        int displayWidth = getDevice().mediaManager.areaOfDisplayProperty.get().width;
        int displayHeight = getDevice().mediaManager.areaOfDisplayProperty.get().height;

        int x = displayPoint.x;
        int y = displayPoint.y;

        final int px;
        final int py;

        DisplayRotation rotation = getDevice().statusManager.realRotation.get();
        // The first branch covers a view that turns with the device, so the click is mapped by
        // realRotation alone.
        if (!getDevice().settings.fixedRotationModeView.get().booleanValue()) {
            if (getDevice().isApple.get().booleanValue()) {
                // For isApple, a rotated view is mapped back onto the device's unrotated axes.
                // Example ROTATION_90: shown 640x360, device 1080x1920, click (0,0) gives
                // px=(360-0)*1080/360=1080 and py=0.
                switch (rotation) {
                    case ROTATION_0:
                        px = x * realWidth / displayWidth;
                        py = y * realHeight / displayHeight;
                        break;
                    case ROTATION_90:
                        px = (displayHeight - y) * realWidth / displayHeight;
                        py = x * realHeight / displayWidth;
                        break;
                    case ROTATION_180:
                        px = (displayWidth - x) * realWidth / displayWidth;
                        py = (displayHeight - y) * realHeight / displayHeight;
                        break;
                    case ROTATION_270:
                        px = y * realWidth / displayHeight;
                        py = (displayWidth - x) * realHeight / displayWidth;
                        break;
                    default:
                        throw new AssertionError("unsupported rotation");
                }
            } else {
                // For other devices, 180 is scaled like 0, and 90/270 only swap which real
                // dimension scales each axis, without flipping. Example ROTATION_90: shown
                // 640x360, device 1080x1920, click (320,180) gives px=320*1920/640=960 and
                // py=180*1080/360=540.
                switch (rotation) {
                    case ROTATION_0:
                    case ROTATION_180:
                        px = x * realWidth / displayWidth;
                        py = y * realHeight / displayHeight;
                        break;
                    case ROTATION_90:
                    case ROTATION_270:
                        px = x * realHeight / displayWidth;
                        py = y * realWidth / displayHeight;
                        break;
                    default:
                        throw new AssertionError("unsupported rotation");
                }
            }
        } else {
            int displayWidth2, displayHeight2;
            int x2, y2;

            // First undo the rotation read from viewRotationView. This gives x2/y2 in an
            // unrotated frame of size displayWidth2 x displayHeight2, which is then scaled to the
            // device.
            DisplayRotation captureRotation = getDevice().settings.viewRotationView.get();
            // Example ROTATION_90: shown 640x360, click (100,50) gives an unrotated 360x640 frame
            // with x2=360-50=310 and y2=100.
            switch (captureRotation) {
                case ROTATION_0:
                    displayWidth2 = displayWidth;
                    displayHeight2 = displayHeight;
                    x2 = x;
                    y2 = y;
                    break;
                case ROTATION_90:
                    displayWidth2 = displayHeight;
                    displayHeight2 = displayWidth;
                    x2 = displayHeight - y;
                    y2 = x;
                    break;
                case ROTATION_180:
                    displayWidth2 = displayWidth;
                    displayHeight2 = displayHeight;
                    x2 = displayWidth - x;
                    y2 = displayHeight - y;
                    break;
                case ROTATION_270:
                    displayWidth2 = displayHeight;
                    displayHeight2 = displayWidth;
                    x2 = y;
                    y2 = displayWidth - x;
                    break;
                default:
                    throw new IllegalStateException("not supported rotation");
            }

            // For isApple, the unrotated point is only scaled; realRotation plays no part here.
            if (getDevice().isApple.get().booleanValue()) {
                px = x2 * realWidth / displayWidth2;
                py = y2 * realHeight / displayHeight2;
            } else {
                // When isApple is false, realRotation is applied on top of the undone
                // rotation.
                switch (rotation) {
                    case ROTATION_0:
                        px = x2 * realWidth / displayWidth2;
                        py = y2 * realHeight / displayHeight2;
                        break;
                    // Example: unrotated 360x640 frame, device 1080x1920, x2=310 and y2=100 give
                    // px=100*1920/640=300 and py=(360-310)*1080/360=150.
                    case ROTATION_90:
                        px = y2 * realHeight / displayHeight2;
                        py = (displayWidth2 - x2) * realWidth / displayWidth2;
                        break;
                    case ROTATION_180:
                        px = (displayWidth2 - x2) * realWidth / displayWidth2;
                        py = (displayHeight2 - y2) * realHeight / displayHeight2;
                        break;
                    case ROTATION_270:
                        px = (displayHeight2 - y2) * realHeight / displayHeight2;
                        py = x2 * realWidth / displayWidth2;
                        break;
                    default:
                        throw new IllegalStateException("not supported rotation");
                }
            }
        }

        // Two-finger mode needs the global ClientSettings.useMultiTouch, a twoPointer request, and
        // a device that is neither isApple nor isAndroid22.
        boolean changedMultitouchMode = ClientSettings.useMultiTouch
                && twoPointer
                && !getDevice().isApple.get().booleanValue() && !getDevice().isAndroid22.get().booleanValue();
        // Once two-finger mode is active, milliTapCorrection keeps it active even without
        // twoPointer. Example: previous call in two-finger mode, twoPointer false,
        // milliTapCorrection true: the mode stays and multitouchModeDidChange is false. Any switch
        // in either direction sets it true.
        boolean multitouchModeDidChange = oldMultitouchMode.get() != (changedMultitouchMode || (oldMultitouchMode.get() && milliTapCorrection));
        if (changedMultitouchMode || (oldMultitouchMode.get() && milliTapCorrection)) { // multi touch mode
            // The mode is recorded before the helpers run, so the next call compares against this
            // call's path even if sending fails.
            oldMultitouchMode.set(true);

            // milli tap correction
            updateHoveredTouchPoints(displayWidth, displayHeight, displayPoint, milliTapCorrection);

            // Hover only: the new finger positions are published through the live property,
            // nothing is sent, and disposeEmpty's promise is returned instead of a send promise.
            if (type == null) {
                hoveredTouchPointsOnDisplayLive.set(hoveredTouchPointsOnDisplay.get());
                pressedTouchPointsOnDisplay.set(null);
                return getDevice().disposeEmpty();
            }
            // DOWN sends the pair at once. A MOVE or UP that arrives right after a switch from
            // single touch first lifts the single finger and presses the pair, so the device does
            // not see a moving pair that was never put down.
            switch (type) {
                case DOWN:
                    break;
                case MOVE:
                case UP:
                    if (multitouchModeDidChange) {
                        resendPointerPair(px, py);
                    }
                    break;
                default:
                    throw new AssertionError();
            }

            hoveredTouchPointsOnDisplayLive.set(null);
            pressedTouchPointsOnDisplay.set(hoveredTouchPointsOnDisplay.get());

            int x1, y1;
            int x2, y2;
            // A zero first-finger coordinate is replaced by 1 to avoid division by zero. The
            // second finger's device coordinate is px or py scaled by the ratio of the second to
            // the first display coordinate. Example: hovered (100,200) and (260,440), px=300,
            // py=600 give x2=300*260/100=780 and y2=600*440/200=1320.
            x1 = hoveredTouchPointsOnDisplay.get()[0].x != 0 ? hoveredTouchPointsOnDisplay.get()[0].x : 1;
            y1 = hoveredTouchPointsOnDisplay.get()[0].y != 0 ? hoveredTouchPointsOnDisplay.get()[0].y : 1;
            x2 = px * hoveredTouchPointsOnDisplay.get()[1].x / x1;
            y2 = py * hoveredTouchPointsOnDisplay.get()[1].y / y1;
            // This goes through the controlManager's sendPointerWithPair, so it joins the input
            // queue behind any UP/DOWN that resendPointerPair just queued.
            return getDevice().controlManager.sendPointerWithPair(type, px, py, x2, y2);
        } else { // single touch mode
            oldMultitouchMode.set(false);
            // Clearing the center makes the next switch into two-finger mode mirror around the
            // display center again; hoveredTouchPointsOnDisplay keeps its last value.
            touchPointsCenter.set(null);

            if (type == null) {
                hoveredTouchPointsOnDisplayLive.set(null);
                pressedTouchPointsOnDisplay.set(null);
                return getDevice().disposeEmpty();
            }
            // A DOWN or MOVE that arrives right after leaving two-finger mode first lifts the pair
            // and puts one finger down; UP needs no such step.
            switch (type) {
                case DOWN:
                case MOVE:
                    if (multitouchModeDidChange) {
                        sendTouchMoveAndPress(displayPoint, px, py);
                    }
                    break;
                case UP:
                    break;
                default:
                    throw new AssertionError();
            }

            hoveredTouchPointsOnDisplayLive.set(null);
            // The single press is kept in display coordinates, not device coordinates, for
            // getPressedPoints.
            pressedTouchPointsOnDisplay.set(new Point[] {displayPoint});

            return getDevice().controlManager.sendPointer(type, px, py);
        }
    }

    /**
     * Lifts both fingers with an UP pair at the positions derived from the hovered points, then
     * puts one finger DOWN at px,py. The hovered points are the ones the last two-finger call left
     * behind. Each send is queued in order and pauses 30 ms; the caller then sends its own event.
     */
    private void sendTouchMoveAndPress(Point displayPoint, final int px, final int py) {
        {
            pressedTouchPointsOnDisplay.set(hoveredTouchPointsOnDisplay.get());

            int x1 = hoveredTouchPointsOnDisplay.get()[0].x != 0 ? hoveredTouchPointsOnDisplay.get()[0].x : 1;
            int y1 = hoveredTouchPointsOnDisplay.get()[0].y != 0 ? hoveredTouchPointsOnDisplay.get()[0].y : 1;
            int x2 = px * hoveredTouchPointsOnDisplay.get()[1].x / x1;
            int y2 = py * hoveredTouchPointsOnDisplay.get()[1].y / y1;
            getDevice().controlManager.sendPointerWithPair(PointerEventType.UP, px, py, x2, y2);
        }

        {
            pressedTouchPointsOnDisplay.set(new Point[] {displayPoint});

            getDevice().controlManager.sendPointer(PointerEventType.DOWN, px, py);
        }
    }

    /**
     * The reverse of sendTouchMoveAndPress: it lifts the single finger at px,py, then presses the
     * pair at px,py and the second point derived from the hovered ratio, before the caller queues
     * its MOVE or UP.
     */
    private void resendPointerPair(final int px, final int py) {
        {
            pressedTouchPointsOnDisplay.set(null);

            getDevice().controlManager.sendPointer(PointerEventType.UP, px, py);
        }

        {
            pressedTouchPointsOnDisplay.set(hoveredTouchPointsOnDisplay.get());

            int x1 = hoveredTouchPointsOnDisplay.get()[0].x != 0 ? hoveredTouchPointsOnDisplay.get()[0].x : 1;
            int y1 = hoveredTouchPointsOnDisplay.get()[0].y != 0 ? hoveredTouchPointsOnDisplay.get()[0].y : 1;
            int x2 = px * hoveredTouchPointsOnDisplay.get()[1].x / x1;
            int y2 = py * hoveredTouchPointsOnDisplay.get()[1].y / y1;
            getDevice().controlManager.sendPointerWithPair(PointerEventType.DOWN, px, py, x2, y2);
        }
    }

    /**
     * Places the two touch points for the given point: with milliTapCorrection their
     * distance is kept, otherwise the second point mirrors the first around the center.
     */
    private void updateHoveredTouchPoints(int displayWidth, int displayHeight, Point displayPoint, boolean milliTapCorrection) {
        // Example without correction: display 400x800 (center 200,400), point (150,300) gives a
        // second finger at (250,500). With correction and old fingers (150,300) and (250,500),
        // dx=-100 and dy=-200, so point (160,310) gives (260,510) and center (210,410). dx/2
        // truncates toward zero, so an odd distance moves the center by up to one pixel. Only the
        // correction branch updates touchPointsCenter.
        Point oldCenter = touchPointsCenter.get();
        if (oldCenter == null) {
            oldCenter = new Point(displayWidth / 2, displayHeight / 2);
        }

        Point[] oldHoveredTouchPointsOnDisplay = hoveredTouchPointsOnDisplay.get();
        if (oldHoveredTouchPointsOnDisplay == null) {
            // With no earlier fingers, the mirrored pair is used as the old pair, so the first
            // corrected call keeps the mirror distance.
            oldHoveredTouchPointsOnDisplay = new Point[] {displayPoint, new Point(oldCenter.x * 2 - displayPoint.x, oldCenter.y * 2 - displayPoint.y)};
        }

        if (milliTapCorrection) {
            int dx = oldHoveredTouchPointsOnDisplay[0].x - oldHoveredTouchPointsOnDisplay[1].x;
            int dy = oldHoveredTouchPointsOnDisplay[0].y - oldHoveredTouchPointsOnDisplay[1].y;

            touchPointsCenter.set(new Point(displayPoint.x - dx / 2, displayPoint.y - dy / 2));
            hoveredTouchPointsOnDisplay.set(new Point[] {displayPoint, new Point(displayPoint.x - dx, displayPoint.y - dy)});
        } else {
            hoveredTouchPointsOnDisplay.set(new Point[] {displayPoint, new Point(oldCenter.x * 2 - displayPoint.x, oldCenter.y * 2 - displayPoint.y)});
        }
    }

    public void pressKey(final KeyCode code) {
        // UNKNOWN is dropped before queuing, so nothing is queued and the caller does not sleep.
        if (code == KeyCode.UNKNOWN) {
            return;
        }

        // DOWN and UP run in one queued task, so no other queued input falls between them;
        // metaState is 0.
        runWithDelay(new Runnable() {
            @Override
            public void run() {
                getDevice().state.sendKeyEvent(KeyEventType.DOWN, code, 0);
                getDevice().state.sendKeyEvent(KeyEventType.UP, code, 0);
            }
        });
    }

    /**
     * px and py are already device coordinates, as computed in sendPointerEvent.
     */
    public Promise<Void, Throwable, Void> sendPointer(final PointerEventType type, final int px, final int py) {
        return runWithDelay(new Runnable() {
            @Override
            public void run() {
                getDevice().state.sendPointerEvent(type, px, py);
            }
        });
    }

    public Promise<Void, Throwable, Void> sendPointerWithPair(final PointerEventType type, final int px1, final int py1, final int px2, final int py2) {
        return runWithDelay(new Runnable() {
            @Override
            public void run() {
                getDevice().state.sendMultiPointerEvent(type, px1, py1, px2, py2);
            }
        });
    }

    public void sendText(final String text) {
        runWithDelay(new Runnable() {
            @Override
            public void run() {
                getDevice().state.typeText(text);
            }
        });
    }

    public void sendUnicodeText(final String text) {
        runWithDelay(new Runnable() {
            @Override
            public void run() {
                // The text is handed to state.setUrl through the same ordered input queue as typed
                // text.
                getDevice().state.setUrl(text);
            }
        });
    }

    public void hideKeyboard() {
        // This bypasses the input queue, so it is not ordered with queued key or pointer input.
        runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                getDevice().state.reset();
            }
        });
    }

    /**
     * Input tasks in the order they were queued. Each pool task runs the oldest one under this
     * queue's lock, so the device gets the inputs in that order whichever pool thread runs first;
     * queuing takes no lock, so the caller never waits for the device.
     */
    private final Queue<Runnable> inputQueue = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Every call adds one task and submits exactly one pool task that removes one, and only this
     * method touches the queue, so remove() always finds an entry. The returned promise belongs to
     * the pool task, which may run an older input than the one this call added.
     */
    private Promise<Void, Throwable, Void> runWithDelay(final Runnable runnable) {
        inputQueue.add(new RetryingTask(getDevice()) {
            @Override
            void execute() {
                runnable.run();
            }
        });
        // queues the task, then pauses briefly before returning
        Promise<Void, Throwable, Void> result = getDevice().runAsync(new Runnable() {
            @Override
            public void run() {
                // The lock makes remove-and-run a single step, so two pool threads cannot send
                // inputs out of order or at the same time.
                synchronized (inputQueue) {
                    inputQueue.remove().run();
                }
            }
        });
        // The sleep runs on the caller's thread, so for example pressButtonAt with POWER blocks
        // for two pauses.
        ThreadUtils.sleep(TIMEOUT_MS);
        return result;
    }

    /**
     * x,y are relative to the same origin as areaOfDevice. The point is moved into skin
     * coordinates using the rotation read from viewRotationView. Example for ROTATION_0: area
     * 400x800 at (10,20) and skin 800x1600 map click (210,420) to (400,800).
     */
    public void pressButtonAt(int x, int y) {
        Rectangle areaOfDevice = getDevice().mediaManager.areaOfDeviceProperty.get();

        int displayX = x - areaOfDevice.x;
        int displayY = y - areaOfDevice.y;

        Skin skin = getDevice().skin;

        int px, py;
        // The rotation is read from viewRotationView even when fixed rotation mode is off.
        switch (getDevice().settings.viewRotationView.get()) {
            case ROTATION_0:
                px = displayX * skin.getWidth() / areaOfDevice.width;
                py = displayY * skin.getHeight() / areaOfDevice.height;
                break;
            case ROTATION_90:
                px = (areaOfDevice.height - displayY) * skin.getWidth() / areaOfDevice.height;
                py = displayX * skin.getHeight() / areaOfDevice.width;
                break;
            case ROTATION_180:
                px = (areaOfDevice.width - displayX) * skin.getWidth() / areaOfDevice.width;
                py = (areaOfDevice.height - displayY) * skin.getHeight() / areaOfDevice.height;
                break;
            case ROTATION_270:
                px = displayY * skin.getWidth() / areaOfDevice.height;
                py = (areaOfDevice.width - displayX) * skin.getHeight() / areaOfDevice.width;
                break;
            default:
                throw new AssertionError("unsupported rotation");
        }

        // Edges are inclusive: a button at x=10 with width 50 matches px from 10 to 60. Every
        // matching button gets a DOWN, so with overlapping buttons lastPressedKey ends up holding
        // the last match.
        for (Button button: skin.getButtons()) {
            if (button.getX() <= px && button.getY() <= py) {
                if (px - button.getX() <= button.getWidth() && py - button.getY() <= button.getHeight()) {
                    lastPressedKey.set(button.getKeyCode());
                    // The held point is stored relative to areaOfDevice, not in skin coordinates.
                    pressedTouchPointOnDevice.set(new Point(displayX, displayY));
                    sendKeyEvent(KeyEventType.DOWN, lastPressedKey.get(), 0);

                    // POWER is released at once and its state cleared, so releasePressedButton
                    // later finds no held key.
                    if (lastPressedKey.get() == KeyCode.POWER) {
                        sendKeyEvent(KeyEventType.UP, lastPressedKey.get(), 0);
                        lastPressedKey.set((KeyCode) null);
                        pressedTouchPointOnDevice.set(null);
                    }
                }
            }
        }
    }

    public void releasePressedButton(int realDisplayX, int realDisplayY) {
        // Sends UP for the held skin key and clears both fields; nothing happens when no key is
        // held.
        if (lastPressedKey.get() != null) {
            sendKeyEvent(KeyEventType.UP, lastPressedKey.get(), 0);

            pressedTouchPointOnDevice.set(null);
            lastPressedKey.set((KeyCode) null);
        }
    }

    public Point[] getPressedPoints() {
        // A held skin button wins over touch points and is returned without any offset.
        Point pressedPoint = pressedTouchPointOnDevice.get();
        if (pressedPoint != null) {
            return new Point[] {pressedPoint};
        }

        Point[] result = pressedTouchPointsOnDisplay.get();
        if (result == null) {
            return null;
        }

        // Points are copied with new Point, so the stored array is not shifted. Each one is moved
        // by the areaOfDisplay origin, and the double from getX is cast back to int by +=.
        // Example: (10,20) with the area at (5,30) gives (15,50).
        Point[] copy = new Point[result.length];

        final Rectangle areaOfDisplay = getDevice().mediaManager.areaOfDisplayProperty.get();
        int len = result.length;
        for (int i = 0; i < len; ++i) {
            Point point = new Point(result[i]);
            point.x += areaOfDisplay.getX();
            point.y += areaOfDisplay.getY();
            copy[i] = point;
        }

        return copy;
    }

    public Point[] getPressedDisplayPoints() {
        return pressedTouchPointsOnDisplay.get();
    }

    public Promise<Void, Throwable, Void> openUrl(final String url) {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                // Sends openUrl with key "url", then passes the same url to state.setName.
                invokeCommand("openUrl", "url", url, null, null, null, null);
                getDevice().state.setName(url);
            }
        });
    }

    public void setDummyGpsLocation(final double latitude, final double longitude) {
        runOnDevice(dummyGpsTask(latitude, longitude));
    }

    public Promise<Void, Throwable, Void> setDummyGpsLocationAsync(final double latitude, final double longitude) {
        return runOnDeviceAsync(dummyGpsTask(latitude, longitude));
    }

    private Runnable dummyGpsTask(final double latitude, final double longitude) {
        return new Runnable() {
            @Override
            public void run() {
                // The doubles are sent as their Java string forms, for example 35.5 becomes
                // "35.5".
                invokeCommand("setDummyGpsLocation", "latitude", "" + latitude, "longitude", "" + longitude, null, null);
                getDevice().state.setPosition(latitude, longitude);
            }
        };
    }

    public Promise<Void, Throwable, Void> deleteNormalInstalledApps() {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("deleteNormalInstalledApps");
                getDevice().state.pause();
            }
        });
    }

    public Promise<Void, Throwable, Void> deleteApplicationData() {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("deleteApplicationData");
                getDevice().state.resume();
            }
        });
    }

    public Promise<Void, Throwable, Void> resetDevice() {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("resetDevice");
                getDevice().state.start();
            }
        });
    }

    public Promise<Void, Throwable, Void> rebootDevice() {
        // The flag is set on the caller's thread before the task is queued, so it is already true
        // when the reboot command goes out.
        getDevice().statusManager.isRebootingSource.set(true);

        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("rebootDevice");
                getDevice().state.stop();
            }
        });
    }

    public void rotateDevice() {
        runOnDevice(rotateTask());
    }

    public Promise<Void, Throwable, Void> rotateDeviceAsync() {
        return runOnDeviceAsync(rotateTask());
    }

    private Runnable rotateTask() {
        return new Runnable() {
            @Override
            public void run() {
                sendCommand("rotate");
                getDevice().state.release();
            }
        };
    }

    public void captureWebPages(final String[] urls, final File outputDir, final boolean withDevice) {
        runOnDevice(captureWebPagesTask(urls, outputDir, withDevice));
    }

    public Promise<Void, Throwable, Void> captureWebPagesAsync(final String[] urls, final File outputDir, final boolean withDevice) {
        return runOnDeviceAsync(captureWebPagesTask(urls, outputDir, withDevice));
    }

    private Runnable captureWebPagesTask(final String[] urls, final File outputDir, final boolean withDevice) {
        return new Runnable() {
            @Override
            public void run() {
                sendCommand("simultaneousBrowserCapture");

                final DeviceInfo deviceInfo = getDevice().properties.deviceInfo.get();
                final String deviceInfoSuffix;
                // With withDevice, saved file names get "_<productName>_<deviceId>" appended.
                if (withDevice) {
                    deviceInfoSuffix = deviceInfo.getProductName() + "_" + deviceInfo.getDeviceId();
                } else {
                    deviceInfoSuffix = null;
                }

                if (getDevice().properties.isCaptureWebPageSupported.get()) {
                    // raise the capture quality while capturing
                    final int oldCaptureQuality = getDevice().mediaManager.captureQualityHolder.get();
                    getDevice().mediaManager.captureQualityHolder.set(90);

                    for (final String url: urls) {
                        // Interrupt is checked only between URLs, not during an attempt.
                        if (Thread.currentThread().isInterrupted()) {
                            getDevice().mediaManager.captureQualityHolder.set(oldCaptureQuality);
                            return;
                        }

                        boolean success = false;
                        // Up to three attempts per URL; a ModelException leaves success false and
                        // logs the attempt number, including after the third.
                        for (int count = 1; count <= 3; ++count) {
                            try {
                                CaptureWebPageByWebDriverResult result = getDevice().state.captureWebPage(url);
                                saveImage(outputDir, "FIRSTVIEW", url, deviceInfoSuffix, result.getFirstViewImage());
                                saveImage(outputDir, "FULLVIEW", url, deviceInfoSuffix, result.getFullViewImage());
                                success = true;
                            } catch (ModelStateException e2) {
                                // retried below
                            }
                            if (success) {
                                break;
                            }
                            LOG.info("Retry captureing Browser: " + count);
                        }
                        // After three failures, a rendered error image is saved for both views so
                        // each URL still gets its files.
                        if (!success) {
                            LOG.info("Retry captureing Browser failed");

                            byte[] image = renderMessage(Messages.getMessage("CaptureWebPages.errorWhenCaptureWebPagesByAndroidDriver"));

                            saveImage(outputDir, "FIRSTVIEW", url, deviceInfoSuffix, image);
                            saveImage(outputDir, "FULLVIEW", url, deviceInfoSuffix, image);
                        }
                    }
                    // roll back the screen quality
                    getDevice().mediaManager.captureQualityHolder.set(oldCaptureQuality);

                    // When isApple is false, HOME is pressed after the captures.
                    if (!getDevice().isApple.get()) {
                        // pressKey queues HOME through the input queue from inside this device
                        // task, after all captures.
                        pressKey(KeyCode.HOME);
                    }
                } else {
                    // When capture is not supported, each URL gets a rendered notice image and the
                    // device is not asked to capture.
                    for (String url: urls) {
                        byte[] image = renderMessage(Messages.getMessage("CaptureWebPages.isNotSupportedToCaptureWebPagesByAndroidDriver"));

                        saveImage(outputDir, "FIRSTVIEW", url, deviceInfoSuffix, image);
                        saveImage(outputDir, "FULLVIEW", url, deviceInfoSuffix, image);
                    }
                }
            }

            private byte[] renderMessage(String str) {
                byte[] bytes;
                // Draws red 10 pt monospaced text on a white 500x200 image and encodes it as PNG.
                // An IOException yields an empty array, which saveImage then skips.
                BufferedImage image = new BufferedImage(500, 200, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, 500, 500);
                Font font = new Font(Font.MONOSPACED, Font.PLAIN, 10);
                g.setFont(font);
                g.setColor(Color.red);
                g.drawString(str, 20, 20);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(buffer);
                image.flush();
                try {
                    ImageIO.write(image, "png", out);
                    out.flush();
                    out.close();
                    bytes = buffer.toByteArray();
                } catch (IOException e) {
                    bytes = new byte[0];
                }
                return bytes;
            }

            private void saveImage(File outputDir, String screen_type, String url, String deviceInfoSuffix, byte[] image) {
                try {
                    File file = new File(outputDir, URLEncoder.encode(url.replace("://", "_").replace('/', '_').replace('?', '_'), "UTF-8"));
                    // Here file is still the per-URL directory; the next line turns it into the
                    // image file inside it.
                    file.mkdirs();

                    file = new File(file, screen_type + (deviceInfoSuffix != null ? "_" + deviceInfoSuffix : "") + ".jpg");
                    // Empty arrays write no file. Any exception is logged as a warning, so the
                    // other view and the other URLs are still saved.
                    if (image.length != 0) {
                        Files.write(image, file);
                    }
                } catch (Exception e) {
                    LOG.warn("Failed to save captured image for " + url, e);
                }
            }
        };
    }

    public Promise<Void, Throwable, Void> runSeleniumTest(final String adbPath, final String script, final File apkFile, final File outputDir) {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                // After the test, HOME is queued for devices that are not isApple, as in the
                // capture task.
                getDevice().events.runTest(adbPath, script, apkFile, outputDir);
                if (!getDevice().isApple.get()) {
                    pressKey(KeyCode.HOME);
                }
            }
        });
    }

    public Promise<Void, Throwable, Void> startDateTimeSettings() {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("startDateTimeSettingsActivity");
                getDevice().state.clear();
            }
        });
    }

    public Promise<Void, Throwable, Void> startAccessibilitySettings() {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                sendCommand("startAccessibilitySettingsActivity");
                getDevice().state.flush();
            }
        });
    }

    public boolean areButtonsOutOfSkin() {
        return getDevice().skin.isButtonsOutOfSkin();
    }

    public void sendCommand(String command) {
        // All key/value slots are null, so only the command name is sent.
        invokeCommand(command, null, null, null, null, null, null);
    }

    public void invokeCommand(final String command, final String key1, final String value1, final String key2, final String value2, final String key3, final String value3) {
        // Exceptions from configure are printed and not rethrown, so the rest of the calling task
        // still runs and RetryingTask never sees a ModelException from here.
        try {
            getDevice().state.configure(command, key1, value1, key2, value2, key3, value3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Promise<Void, Throwable, Void> invokeCommandAsync(final String command, final String key1, final String value1, final String key2, final String value2, final String key3, final String value3) {
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                invokeCommand(command, key1, value1, key2, value2, key3, value3);
            }
        });
    }

    public Promise<Void, Throwable, Void> copyDeviceImage() {
        return runOnDeviceAsync(copyDeviceImageTask());
    }

    private Runnable copyDeviceImageTask() {
        return new Runnable() {
            @Override
            public void run() {
                sendCommand("copyDeviceImage");
                BufferedImage image = getDevice().mediaManager.getViewImageSnapshot();
                // A null snapshot ends the task after the command is sent, leaving the clipboard
                // untouched.
                if (image == null) {
                    return;
                }

                copyImageToClipboard2(image);
            }
        };
    }

    public Promise<Void, Throwable, Void> copyScreenImage() {
        return runOnDeviceAsync(copyScreenImageTask());
    }

    private Runnable copyScreenImageTask() {
        return new Runnable() {
            @Override
            public void run() {
                sendCommand("copyScreenImage");
                BufferedImage image = getDevice().mediaManager.getOriginalImageCopy();
                if (image == null) {
                    return;
                }

                copyImageToClipboard2(image);
            }
        };
    }

    private void copyImageToClipboard2(BufferedImage image) {
        try {
            // On Mac OS X with Java 1.7, the image goes as PNG bytes to the native library;
            // elsewhere it is set on the AWT system clipboard with no owner. Any exception is
            // caught and dropped, so the caller gets no error.
            if (SystemUtils.IS_OS_MAC_OSX && SystemUtils.IS_JAVA_1_7) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ImageIO.write(image, "png", os);
                byte[] pngBuffer = os.toByteArray();
                IClipboardLibrary.INSTANCE.copyImageToClipboard(pngBuffer, pngBuffer.length);
            } else {
                java.awt.datatransfer.Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable trans = new com.syraro.utils.clipboard.ImageTransferable(image);
                clipboard.setContents(trans, null);
            }
        } catch (Exception e1) {
        }
    }
}
