/*
 * Shows the device image with the live screen component laid on top, moves the whole window when
 * the user drags the panel, and paints a red countdown once the remaining time is five minutes or
 * less. The constructor builds the screen child and installs two mouse listeners, and both of them
 * receive every press. It also observes the remaining-time value so that each change repaints the
 * panel at once. doLayout passes the panel size to the media model and then reads back the device
 * and display areas. Those areas position both the painted device image and the screen child.
 */
package com.syraro.rdt.client.view.devicescreen;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.time.DurationFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Holds the model it was built with and its single screen child. Because the layout manager is
 * removed, only doLayout sets the child's bounds.
 */
final class DevicePanel extends JComponent {
    private final DeviceModel device;
    private final DeviceScreen screen;
    
    DevicePanel(final DeviceModel device) {
        this.device = device;
        this.screen = new DeviceScreen(device);
        // With a null layout the screen child keeps the bounds doLayout gives it, and no layout
        // manager moves it.
        setLayout(null);
        add(screen);
        installMouseHandlers();
        observeRemainingTime();
    }
    
    DeviceScreen getScreen() {
        return screen;
    }
    
    private void observeRemainingTime() {
        // Each change repaints the whole panel synchronously through paintImmediately, so the
        // countdown label follows the value without waiting for a queued repaint.
        device.statusManager.remainingMillis.addObserver(new Observer<ObservableValue<Long>>() {
            @Override
            public void onChanged(final ObservableValue<Long> value) {
                paintImmediately(0, 0, getWidth(), getHeight());
            }
        });
    }
    
    private void installMouseHandlers() {
        // This listener sends pressButtonAt and releasePressedButton for every press and release. It runs alongside
        // the drag handler below, which also receives presses.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent event) {
                // The coordinates are panel-relative, as delivered to this component, not screen
                // coordinates.
                device.controlManager.pressButtonAt(event.getX(), event.getY());
            }
            
            @Override
            public void mouseReleased(final MouseEvent event) {
                device.controlManager.releasePressedButton(event.getX(), event.getY());
            }
        });
        
        // Moves the enclosing window by the pointer's movement in screen coordinates.
        // Panel-relative positions would not change during the drag, because the panel moves
        // together with the window.
        final MouseAdapter dragHandler = new MouseAdapter() {
            private boolean dragging;
            private int lastX;
            private int lastY;
            
            @Override
            public void mousePressed(final MouseEvent event) {
                // If the enclosing PhoneWindow treats the press as a context-menu request,
                // dragging is cleared and no drag begins.
                if (consumeContextMenu(event, DevicePanel.this)) {
                    return;
                }
                startDrag(event);
            }
            
            @Override
            public void mouseDragged(final MouseEvent event) {
                if (consumeContextMenu(event, DevicePanel.this)) {
                    return;
                }
                
                // For example, a last position of (100, 200) and a new one of (110, 195) move the
                // window 10 right and 5 up, and (110, 195) becomes the baseline for the next
                // event.
                if (dragging) {
                    final int newX = event.getXOnScreen();
                    final int newY = event.getYOnScreen();
                    
                    final Window window = SwingUtilities.getWindowAncestor(DevicePanel.this);
                    final int x = window.getX() + (newX - lastX);
                    final int y = window.getY() + (newY - lastY);
                    window.setLocation(x, y);
                    
                    lastX = newX;
                    lastY = newY;
                } else {
                    // A drag event that arrives without a recorded start only sets the baseline;
                    // the window starts moving from the next drag event.
                    startDrag(event);
                }
            }
            
            @Override
            public void mouseReleased(final MouseEvent event) {
                if (consumeContextMenu(event, DevicePanel.this)) {
                    return;
                }
            }
            
            private void startDrag(final MouseEvent event) {
                dragging = true;
                lastX = event.getXOnScreen();
                lastY = event.getYOnScreen();
            }
            
            private boolean consumeContextMenu(final MouseEvent event, final Component parent) {
                // The cast requires the top-level window to be a PhoneWindow; any other window
                // type throws ClassCastException here.
                if (((PhoneWindow)SwingUtilities.getWindowAncestor(DevicePanel.this)).handleContextMenu(event, parent)) {
                    dragging = false;
                    return true;
                }
                return false;
            }
        };
        addMouseListener(dragHandler);
        addMouseMotionListener(dragHandler);
    }
    
    @Override
    public void doLayout() {
        // The available size must be set before the display and device areas are read, so the screen
        // bounds reflect this layout pass.
        device.mediaManager.updateImageSizes(getSize());
        // Copying the rectangle keeps the offset added below out of the value held by the
        // property. For example, a display area at (20, 40) and a device area at (5, 10) put the
        // screen at (25, 50), with the display area's size.
        final Rectangle rectangle = new Rectangle(device.mediaManager.areaOfDisplayProperty.get());
        rectangle.x += device.mediaManager.areaOfDeviceProperty.get().x;
        rectangle.y += device.mediaManager.areaOfDeviceProperty.get().y;
        screen.setBounds(rectangle);
    }
    
    @Override
    protected void paintComponent(final Graphics graphics) {
        final Image image = device.mediaManager.viewImageOfDeviceProperty.get();
        if (image != null) {
            // The device image is drawn at the device area's origin, the same offset doLayout adds
            // to the screen child's bounds.
            final Rectangle offset = device.mediaManager.areaOfDeviceProperty.get();
            // Holding the image's monitor while drawing excludes any other code that synchronizes
            // on the same image object.
            synchronized (image) {
                graphics.drawImage(image, offset.x, offset.y, null);
            }
        }
        
        final long remainingTime = device.statusManager.remainingMillis.get();
        // 5 * 60 * 1000 is 300000 ms, or five minutes. A value of 120000 shows the label, while a
        // negative value or 300001 shows nothing.
        if (0 <= remainingTime && remainingTime <= 5 * 60 * 1000) {
            final String label = Messages.getMessage("PhoneDevice.remainingTimeLabel") + DurationFormatter.formatDuration(remainingTime);
            graphics.setColor(Color.WHITE);
            // The white box is the label width by the font height, padded 2 pixels on each side (4
            // in all). The baseline sits at 2 plus the ascent so the text fits inside the box.
            graphics.fillRect(0, 0, 2 + graphics.getFontMetrics().stringWidth(label) + 2, 2 + graphics.getFontMetrics().getHeight() + 2);
            graphics.setColor(Color.RED);
            graphics.drawString(label, 2, 2 + graphics.getFontMetrics().getAscent());
        }
    }
}
