/*
 * Renders the device's streamed display image with touch-point and rate overlays, and turns local
 * mouse, wheel, keyboard and drag-and-drop input into calls on the device's control manager. The
 * constructor sets input methods from the IME flag, then registers observers that repaint
 * immediately when the display image or either touch-point array changes. Mouse events become
 * pointer events after the enclosing PhoneWindow has had a chance to claim them for a context
 * menu. Wheel steps become direction keys chosen by the view rotation. Key presses and releases go
 * out as key codes and typed characters go out as text, while dropped URLs are opened and a
 * dropped apk file is sent as raw bytes.
 */
package com.syraro.rdt.client.view.devicescreen;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;

import com.syraro.rdt.client.model.device2.CircleDrawer;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.h.callbacks.FailureHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;

final class DeviceScreen extends JComponent {
    private final DeviceModel device;
    
    DeviceScreen(final DeviceModel device) {
        this.device = device;
        // Being focusable lets the key listener receive keyboard events; a pointer DOWN also
        // requests focus.
        setFocusable(true);
        // The input-method state is read once, at construction; later changes to
        // isClientPcImeEnabled do not affect it.
        enableInputMethods(device.statusManager.isClientPcImeEnabled.get());
        installRepaintListeners();
        installMouseListeners();
        installKeyListener();
        installFileDropHandler();
    }
    
    private void installRepaintListeners() {
        // Each change to the display image repaints the whole component synchronously instead of
        // queuing a repaint.
        device.mediaManager.viewImageOfDisplayProperty.addObserver(new Observer<ObservableValue<BufferedImage>>() {
            @Override
            public void onChanged(final ObservableValue<BufferedImage> value) {
                paintImmediately(0, 0, getWidth(), getHeight());
            }
        });

        device.controlManager.hoveredTouchPointsOnDisplayProp.addObserver(new Observer<ObservableValue<Point[]>>() {
            @Override
            public void onChanged(final ObservableValue<Point[]> value) {
                paintImmediately(0, 0, getWidth(), getHeight());
            }
        });
        
        device.controlManager.pressedTouchPointsOnDisplayProp.addObserver(new Observer<ObservableValue<Point[]>>() {
            @Override
            public void onChanged(final ObservableValue<Point[]> value) {
                paintImmediately(0, 0, getWidth(), getHeight());
            }
        });
    }
    
    private void installMouseListeners() {
        final MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseMoved(final MouseEvent event) {
                // Movement with no button held passes a null type, while drags send MOVE.
                sendPointerEvent(null, event);
            }
            
            @Override
            public void mousePressed(final MouseEvent event) {
                sendPointerEvent(PointerEventType.DOWN, event);
            }
            
            @Override
            public void mouseDragged(final MouseEvent event) {
                sendPointerEvent(PointerEventType.MOVE, event);
            }
            
            @Override
            public void mouseReleased(final MouseEvent event) {
                sendPointerEvent(PointerEventType.UP, event);
            }
            
            @Override
            public void mouseClicked(final MouseEvent event) {
                // A middle-button click sends DPAD_CENTER through pressKey. This comes on top of
                // the DOWN and UP pointer events that the same press and release already sent.
                if (event.getButton() == MouseEvent.BUTTON2) {
                    sendKey(KeyCode.DPAD_CENTER);
                }
            }
            
            private void sendPointerEvent(final PointerEventType type, final MouseEvent event) {
                final PhoneWindow window = (PhoneWindow)SwingUtilities.getWindowAncestor(DeviceScreen.this);
                if (type == PointerEventType.DOWN) {
                    // Focus is taken on DOWN before the context-menu check, so even a press that
                    // opens the menu moves keyboard input to this screen.
                    requestFocus(false);
                }
                if (window.handleContextMenu(event, DeviceScreen.this)) {
                    return;
                }
                // This is an equality test, not a bit test. The event is dropped only when
                // getModifiers() is exactly CTRL_MASK, so a Ctrl event that also carries a button
                // bit is still sent.
                if (event.getModifiers() == InputEvent.CTRL_MASK) {
                    return;
                }
                // The point is in this component's coordinates, which the parent's doLayout places
                // over the display area; the Alt and Shift states are sent with it.
                device.controlManager.sendPointerEvent(type, event.getPoint(), event.isAltDown(), event.isShiftDown());
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        
        final MouseWheelListener mouseWheelListener = new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(final MouseWheelEvent event) {
                // A negative rotation, with the wheel turned away from the user, sends the first
                // key of each pair. For example, at ROTATION_90 a rotation of -1 sends DPAD_RIGHT
                // and +1 sends DPAD_LEFT. Each event sends exactly one key, whatever the size of
                // the rotation.
                switch (device.settings.viewRotationView.get()) {
                case ROTATION_0:
                    if (event.getWheelRotation() < 0) {
                        sendKey(KeyCode.DPAD_UP);
                    } else {
                        sendKey(KeyCode.DPAD_DOWN);
                    }
                    break;
                case ROTATION_90:
                    if (event.getWheelRotation() < 0) {
                        sendKey(KeyCode.DPAD_RIGHT);
                    } else {
                        sendKey(KeyCode.DPAD_LEFT);
                    }
                    break;
                case ROTATION_180:
                    if (event.getWheelRotation() < 0) {
                        sendKey(KeyCode.DPAD_DOWN);
                    } else {
                        sendKey(KeyCode.DPAD_UP);
                    }
                    break;
                case ROTATION_270:
                    if (event.getWheelRotation() < 0) {
                        sendKey(KeyCode.DPAD_LEFT);
                    } else {
                        sendKey(KeyCode.DPAD_RIGHT);
                    }
                    break;
                default:
                    // Any rotation value outside the four cases ends the wheel event with an
                    // AssertionError.
                    throw new AssertionError("unsupported rotation");
                }
            }
        };
        addMouseWheelListener(mouseWheelListener);
    }

    private void sendKey(final KeyCode code) {
        device.controlManager.pressKey(code);
    }
    
    private void installFileDropHandler() {
        setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(final JComponent component, final DataFlavor[] flavors) {
                for (final DataFlavor flavor : flavors) {
                    // Accepts the drop when any one offered flavor is a Java file list, a text
                    // type, or has URL as its representation class.
                    if (flavor.isFlavorJavaFileListType() || flavor.isFlavorTextType() || flavor.getRepresentationClass() == URL.class) {
                        return true;
                    }
                }
                return false;
            }
            
            @Override
            public boolean importData(final JComponent component, final Transferable transferable) {
                DataFlavor availableFlavor = null;
                // The first acceptable flavor, in the order the transferable lists them, decides
                // how the drop is read; later flavors are never tried, even if reading this one
                // fails.
                for (final DataFlavor flavor : transferable.getTransferDataFlavors()) {
                    if (canImport(component, new DataFlavor[] { flavor })) {
                        availableFlavor = flavor;
                        break;
                    }
                }
                if (availableFlavor == null) {
                    return false;
                }
                
                try {
                    final Object data = transferable.getTransferData(availableFlavor);
                    
                    if (data instanceof URL) {
                        return handleUrl((URL)data);
                    } else if (data instanceof String) {
                        return handleText((String)data);
                    } else if (availableFlavor.isFlavorJavaFileListType() && (data instanceof List<?>)) {
                        final List<?> list = (List<?>) data;
                        if (0 == list.size()) {
                            return false;
                        }
                        // Only the first file is used and any others are ignored; an empty list
                        // rejects the drop.
                        return installApk((File)list.get(0));
                    } else {
                        return false;
                    }
                } catch (final Exception e) {
                    return false;
                }
            }

            private boolean installApk(final File file) {
                // The root is cast to JFrame, so the screen must sit inside a JFrame hierarchy.
                final JFrame frame = (JFrame)SwingUtilities.getRoot(DeviceScreen.this);
                // The extension match is exact and case-sensitive, so "app.apk" is sent and
                // "app.APK" is not. The method returns true in either case.
                if ("apk".equals(FilenameUtils.getExtension(file.getName()))) {
                    byte[] bytes = null;
                    try {
                        // The whole file is read into memory before anything is sent.
                        bytes = FileUtils.readFileToByteArray(file);
                    } catch (final IOException e) {
                        JOptionPane.showMessageDialog(frame, Messages.getMessage("PhoneDisplay.installErrorDialog.message"));
                        return false;
                    }
                    // The send is asynchronous, so true is returned before its outcome is known; a
                    // later failure shows the same error dialog over the root frame.
                    device.controlManager.sendRawBytesAsync(bytes).fail(new FailureHandler(device) {
                        @Override
                        protected void onFailure(final ModelStateException error) {
                            JOptionPane.showMessageDialog(frame, Messages.getMessage("PhoneDisplay.installErrorDialog.message"));
                        }
                    });
                }
                return true;
            }

            private boolean handleText(final String text) {
                // Dropped text is always rejected, so a text-only drop fails.
                return false;
            }

            private boolean handleUrl(final URL url) {
                // The URL is opened on the device in string form. Its failure handler is empty,
                // and the drop reports success without waiting.
                device.controlManager.openUrl(url.toString()).fail(new FailureHandler(device) {
                    @Override
                    protected void onFailure(final ModelStateException error) {
                    }
                });
                return true;
            }
        });
    }
    
    private void installKeyListener() {
        final KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                dispatchKey(KeyEventType.DOWN, event);
            }

            @Override
            public void keyReleased(final KeyEvent event) {
                dispatchKey(KeyEventType.UP, event);
            }

            private void dispatchKey(final KeyEventType eventType, final KeyEvent event) {
                // Alt combinations are returned without consume(), so they stay available to other
                // listeners.
                if (event.isAltDown()) {
                    return;
                }
                final KeyCode keyCode = toKeyCode(event);
                // Unmapped keys send nothing, but they are consumed below just like mapped ones.
                if (keyCode != KeyCode.UNKNOWN) {
                    // Every key event sent from this class passes 0 as the last argument.
                    device.controlManager.sendKeyEvent(eventType, keyCode, 0);
                }
                event.consume();
            }

            @Override
            public void keyTyped(final KeyEvent event) {
                if (event.isAltDown()) {
                    return;
                }
                final char keyChar = event.getKeyChar();
                if (keyChar == KeyEvent.CHAR_UNDEFINED) {
                    // NOTE: Shiftキーを押しただけなど
                    return;
                }
                // On non-Apple devices, control characters such as '\b' or '\n' stop here, because
                // Backspace and Enter already go out as DEL and ENTER through keyPressed. On Apple
                // devices they continue on as text.
                if (!device.isApple.get() && Character.isISOControl(keyChar)) {
                    return;
                }
                // The IME flag is read on every typed character here, unlike the single read for
                // enableInputMethods in the constructor.
                if (device.statusManager.isClientPcImeEnabled.get()) {
                    device.controlManager.sendUnicodeText("" + keyChar);
                } else {
                    // Without the IME, only characters below 256 are sent as text. For example,
                    // 'é' (233) is sent, while '€' (8364) opens an error dialog naming the
                    // character and sends nothing.
                    if (keyChar < 256) {
                        device.controlManager.sendText("" + keyChar);
                    } else {
                        JOptionPane.showMessageDialog(DeviceScreen.this,
                                MessageFormat.format(Messages.getMessage("PhoneDisplay.inputErrorDialog.message"), "" + keyChar),
                                Messages.getMessage("PhoneDisplay.inputErrorDialog.title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                event.consume();
            }

            // Several keys share a result: PAGE_UP and plain F2 both give MENU, and PAGE_DOWN and
            // Shift+F2 both give STAR. Ctrl selects a second key on F3, F5 and F6, and plain F6
            // maps to UNKNOWN, so it is never sent.
            private KeyCode toKeyCode(final KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.VK_BACK_SPACE:
                    return KeyCode.DEL;
                case KeyEvent.VK_ESCAPE:
                    return KeyCode.BACK;
                case KeyEvent.VK_HOME:
                    return KeyCode.HOME;
                case KeyEvent.VK_PAGE_UP:
                    return KeyCode.MENU;
                case KeyEvent.VK_PAGE_DOWN:
                    return KeyCode.STAR;
                case KeyEvent.VK_UP:
                    return KeyCode.DPAD_UP;
                case KeyEvent.VK_DOWN:
                    return KeyCode.DPAD_DOWN;
                case KeyEvent.VK_LEFT:
                    return KeyCode.DPAD_LEFT;
                case KeyEvent.VK_RIGHT:
                    return KeyCode.DPAD_RIGHT;
                case KeyEvent.VK_ENTER:
                    return KeyCode.ENTER;
                case KeyEvent.VK_F2:
                    if (event.isShiftDown()) {
                        return KeyCode.STAR;
                    } else {
                        return KeyCode.MENU;
                    }
                case KeyEvent.VK_F3:
                    if (event.isControlDown()) {
                        return KeyCode.CAMERA;
                    }
                    return KeyCode.CALL;
                case KeyEvent.VK_F4:
                    return KeyCode.ENDCALL;
                case KeyEvent.VK_F5:
                    if (event.isControlDown()) {
                        return KeyCode.VOLUME_UP;
                    }
                    return KeyCode.SEARCH;
                case KeyEvent.VK_F6:
                    if (event.isControlDown()) {
                        return KeyCode.VOLUME_DOWN;
                    }
                    return KeyCode.UNKNOWN;
                case KeyEvent.VK_F7:
                    return KeyCode.POWER;
                default:
                    return KeyCode.UNKNOWN;
                }
            }
        };
        addKeyListener(keyListener);
    }
    
    @Override
    protected void paintComponent(final Graphics graphics) {
        drawScreenImage(graphics);
        // Pressed points take precedence; hovered points are drawn only while the pressed array is
        // null.
        if (device.controlManager.pressedTouchPointsOnDisplayProp.get() != null) {
            drawSecondaryPoints(graphics);
        } else {
            drawTouchPoints(graphics);
        }
        drawFpsOverlay(graphics);
        drawBitrateOverlay(graphics);
    }
    
    private void drawTouchPoints(final Graphics graphics) {
        final Graphics2D graphics2d = (Graphics2D)graphics;
        final Point[] points = device.controlManager.hoveredTouchPointsOnDisplayProp.get();
        // Dots appear only for two or more points, so a single hover point draws nothing. The
        // diameter comes from the larger side (800 on a 480x800 screen) passed through
        // CircleDrawer.divideBy12.
        if (points != null && 1 < points.length) {
            final int diameter = CircleDrawer.divideBy12(Math.max(getWidth(), getHeight()));
            for (final Point point : points) {
                CircleDrawer.drawFaintDot(graphics2d, (int)point.getX(), (int)point.getY(), diameter);
            }
        }
    }
    
    private void drawSecondaryPoints(final Graphics graphics) {
        final Graphics2D graphics2d = (Graphics2D)graphics;
        final Point[] points = device.controlManager.pressedTouchPointsOnDisplayProp.get();
        if (points != null && 1 < points.length) {
            final int diameter = CircleDrawer.divideBy12(Math.max(getWidth(), getHeight()));
            for (final Point point : points) {
                // Pressed points use drawDot instead of the faint dot used for hovered points.
                CircleDrawer.drawDot(graphics2d, (int)point.getX(), (int)point.getY(), diameter);
            }
        }
    }
    
    private void drawScreenImage(final Graphics graphics) {
        final BufferedImage image = device.mediaManager.viewImageOfDisplayProperty.get();
        if (image == null) {
            return;
        }
        synchronized (image) {
            // The image is drawn at this component's origin, since doLayout sets these bounds to
            // the display area.
            graphics.drawImage(image, 0, 0, null);
        }
    }
    
    private void drawFpsOverlay(final Graphics graphics) {
        if (ClientSettings.showFps) {
            graphics.setColor(Color.RED);
            // The text sits at the top-left, with its baseline one ascent down so the whole line
            // is visible.
            graphics.drawString("" + device.mediaManager.fpsProperty.get() + " fps (" + device.mediaManager.averageFpsProperty.get() + ")", 0, graphics.getFontMetrics().getAscent());
        }
    }
    
    private void drawBitrateOverlay(final Graphics graphics) {
        if (ClientSettings.showBps) {
            graphics.setColor(Color.RED);
            // The value is multiplied by 8 and divided by 1000 in integer arithmetic, so 250000
            // shows as 2000 Kbps. The line drops one font height when the fps line is also shown.
            graphics.drawString("" + (device.mediaManager.bpsProperty.get() * 8 / 1000) + " Kbps", 0,
                                graphics.getFontMetrics().getAscent() + graphics.getFontMetrics().getHeight() * (ClientSettings.showFps ? 1 : 0));
        }
    }
}
