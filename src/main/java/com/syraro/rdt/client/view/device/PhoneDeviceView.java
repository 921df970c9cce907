/*
 * Draws the device skin scaled and rotated to fit the component, and lays the display panel over
 * the skin's display area. doLayout rebuilds screenImage and the panel bounds. Painting, click
 * mapping, captureImage and getTouchPoints all read screenImage, so they rely on a layout having
 * run first. Clicks on skin buttons become key down and up events, and drags on the skin move the
 * whole window. For DeviceSession2 sessions, a one-thread scheduler repaints every second so a
 * countdown label can show the remaining rental time. This stops when the rental expires or on any
 * state event.
 */
package com.syraro.rdt.client.view.device;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device.DeviceSession2;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.time.DurationFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.Button;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.Skin;

final class PhoneDeviceView extends JComponent {
  static {
    // Turns off ImageIO's disk cache for streams. The setting is JVM-wide and runs once, when the
    // class loads.
    ImageIO.setUseCache(false);
  }

  private static final String threadName = "PhoneDevice";

  private final DeviceSession deviceModel;

  private final Skin skin;

  private final BufferedImage background;

  private final PhoneDisplayPanel displayPanel;

  private Image screenImage;

  private final Object screenImageLock = new Object();

  /**
   * Runs the periodic repaint. After stopRefresh shuts it down, it cannot schedule again.
   */
  private final ScheduledExecutorService refreshExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(
      threadName + " Updater"));

  /**
   * Set only for DeviceSession2 sessions, in startRefresh.
   */
  private ScheduledFuture<?> refreshTask;

  /**
   * Position of the current button press, relative to the skin image's top-left corner, or null
   * when no press is active. It is volatile because getTouchPoints may read it off the thread that
   * sets it.
   */
  private volatile Point touchPoint;

  private final ColorBlindFilter screenState =
      new ColorBlindFilter();

  PhoneDeviceView(DeviceSession session, final Skin skin, PhoneDisplayPanel displayPanel) {
    this.deviceModel = session;
    this.skin = skin;
    try {
      // An image that cannot be read ends construction with an AssertionError.
      this.background = ImageIO.read(new ByteArrayInputStream(this.skin.getBackground()));
    } catch (IOException ex) {
      throw new AssertionError();
    }
    this.displayPanel = displayPanel;
    // With no layout manager, doLayout alone positions the display panel through setBounds.
    setLayout(null);
    add(displayPanel);
    observeScreenUpdates();
    installMouseListeners();
    startRefresh();
  }

  private void observeScreenUpdates() {
    // Copies the current mode before subscribing, so the filter starts in step with the display
    // settings.
    screenState.setMode(deviceModel.getDisplaySettings().getColorVisionFilterMode());
    deviceModel.getDisplaySettings().getColorVisionFilterModeSource().addListener(new PropertyListener<ColorBlindFilter.ColorBlindType>() {
      @Override
      public void propertyChanged(PropertyChange<ColorBlindFilter.ColorBlindType> change) {
        screenState.setMode(change.getNewValue());
        // screenImage must already exist, because doLayout creates it. The copy is made under
        // screenImageLock, the same lock paintComponent holds while drawing.
        synchronized (screenImageLock) {
          final BufferedImage image = new BufferedImage(screenImage.getWidth(null), screenImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
          image.getGraphics().drawImage(screenImage, 0, 0, null);
          screenImage = image;
        }
        repaint();
      }
    });
  }

  private void startRefresh() {
    if (deviceModel instanceof DeviceSession2) {
      // Starts at once and repeats each second. repaint only queues a paint request, so calling it
      // from this worker thread is allowed.
      refreshTask = refreshExecutor.scheduleAtFixedRate(new Runnable() {
        @Override
        public void run() {
          repaint();
        }
      }, 0, 1, TimeUnit.SECONDS);
      // The refresh stops when the rental time has expired or on any state event.
      deviceModel.getDeviceState().observeRentalTimeExpired().addListener(new PropertyListener<Boolean>() {
        @Override
        public void propertyChanged(PropertyChange<Boolean> change) {
          if (change.getNewValue()) {
            // stopRefresh may run twice, once on expiry and again on a state event. Future.cancel
            // and ExecutorService.shutdown both accept repeated calls.
            stopRefresh();
          }
        }
      });
      // An event bus delivers each StateEvent to this @Subscribe method, and every state event
      // ends the periodic repaint.
      deviceModel.registerListener(new Object() {
        @Subscribe
        public void onStateChanged(DeviceSession.StateEvent event) {
          stopRefresh();
        }
      });
    }
  }

  private void stopRefresh() {
    // cancel(true) interrupts a repaint call that is running, and shutdown makes the executor
    // refuse new tasks.
    refreshTask.cancel(true);
    refreshExecutor.shutdown();
  }

  private void installMouseListeners() {
    addMouseListener(new MouseAdapter() {
      // Remembers the key sent DOWN on press, so the release sends UP for that same key.
      private KeyCode pressedKey;

      @Override
      public void mousePressed(MouseEvent ev) {
        // Map the click position back to unrotated skin coordinates
        int buttonX, buttonY;
        switch (deviceModel.getDeviceState().getViewRotation()) {
        case ROTATION_0:
          // Example: skin width 400, image width 200, click 50 px right of the image's left edge
          // gives buttonX = 50 * 400 / 200 = 100.
          buttonX = (ev.getX() - getScreenX()) * skin.getWidth() / screenImage.getWidth(null);
          buttonY = (ev.getY() - getScreenY()) * skin.getHeight() / screenImage.getHeight(null);

          break;
        case ROTATION_90:
          // The image is turned counterclockwise, so the distance up from the image's bottom edge
          // becomes skin x. Example: image height 400, skin width 400, click 100 px below the top
          // gives (400 - 100) * 400 / 400 = 300.
          buttonX = (screenImage.getHeight(null) - (ev.getY() - getScreenY())) * skin.getWidth() / screenImage.getHeight(null);
          buttonY = (ev.getX() - getScreenX()) * skin.getHeight() / screenImage.getWidth(null);
          break;
        case ROTATION_180:
          buttonX = (screenImage.getWidth(null) - (ev.getX() - getScreenX())) * skin.getWidth() / screenImage.getWidth(null);
          buttonY = (screenImage.getHeight(null) - (ev.getY() - getScreenY())) * skin.getHeight() / screenImage.getHeight(null);
          break;
        case ROTATION_270:
          buttonX = (ev.getY() - getScreenY()) * skin.getWidth() / screenImage.getHeight(null);
          buttonY = (screenImage.getWidth(null) - (ev.getX() - getScreenX())) * skin.getHeight() / screenImage.getWidth(null);
          break;
        default:
          throw new AssertionError("unsupported rotation");
        }
        // The bounds test includes both edges, so a point exactly at x + width still hits. The
        // loop does not stop at a hit, so with overlapping buttons each gets a DOWN, and
        // pressedKey keeps the last one.
        for (Button button : skin.getButtons()) {
          if (button.getX() <= buttonX && button.getY() <= buttonY && buttonX - button.getX() <= button.getWidth()
              && buttonY - button.getY() <= button.getHeight()) {
            // The stored point is relative to the skin image origin, not to the button.
            touchPoint = new Point(ev.getX() - getScreenX(), ev.getY() - getScreenY());
            try {
              // A failure to republish the screen is ignored so the key event is still sent.
              deviceModel.getScreenCapture().publishScreenShot();
            } catch (Exception ignored) {
              // ignored
            }
            pressedKey = button.getKeyCode();
            try {
              deviceModel.sendKeyEvent(KeyEventType.DOWN, pressedKey, 0);
              // POWER gets its UP at once and pressedKey is cleared, so the release sends nothing
              // more for it.
              if (pressedKey == KeyCode.POWER) {
                deviceModel.sendKeyEvent(KeyEventType.UP, pressedKey, 0);
                pressedKey = null;
              }
            } catch (CloudTestLabException ex) {
              // A send failure stops the scan of the remaining buttons. If the DOWN succeeded,
              // pressedKey stays set, so the release still sends UP.
              return;
            }
          }
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (pressedKey != null) {
          try {
            deviceModel.sendKeyEvent(KeyEventType.UP, pressedKey, 0);
            pressedKey = null;
          } catch (CloudTestLabException ex) {
            // pressedKey stays set, so the next release tries UP again.
          }
        }
        touchPoint = null;
        try {
          deviceModel.getScreenCapture().publishScreenShot();
        } catch (Exception ignored) {
          // ignored
        }
      }
    });

    // A separate listener from the key one, so a press on a button both sends the key and starts a
    // window drag. Popup events go to the PhoneWindow first and end any drag.
    MouseAdapter handler = new MouseAdapter() {
      private boolean dragging;

      private int lastX;

      private int lastY;

      @Override
      public void mousePressed(MouseEvent ev) {
        if (forwardToWindow(ev, PhoneDeviceView.this)) {
          return;
        }
        startDrag(ev);
      }

      @Override
      public void mouseDragged(MouseEvent ev) {
        if (forwardToWindow(ev, PhoneDeviceView.this)) {
          return;
        }
        // Uses screen coordinates because component coordinates shift as the window moves.
        // Example: last (100, 100), now (110, 95) moves the window 10 right and 5 up.
        if (dragging) {
          int nx = ev.getXOnScreen();
          int ny = ev.getYOnScreen();
          final Window window = SwingUtilities.getWindowAncestor(PhoneDeviceView.this);
          window.setLocation(window.getX() + (nx - lastX), window.getY() + (ny - lastY));
          lastX = nx;
          lastY = ny;
        } else {
          // A drag with no drag in progress, for instance after a popup ended one, only records
          // the start point, and the window moves from the next event on.
          startDrag(ev);
        }
      }

      @Override
      public void mouseReleased(MouseEvent ev) {
        // Release only forwards popup triggers. dragging stays true, and the next press resets the
        // start point anyway.
        if (forwardToWindow(ev, PhoneDeviceView.this)) {
          return;
        }
      }

      private void startDrag(MouseEvent ev) {
        dragging = true;
        lastX = ev.getXOnScreen();
        lastY = ev.getYOnScreen();
      }

      private boolean forwardToWindow(MouseEvent ev, Component component) {
        // The cast requires the ancestor window to be a PhoneWindow, otherwise it throws
        // ClassCastException.
        final PhoneWindow window = (PhoneWindow) SwingUtilities.getWindowAncestor(PhoneDeviceView.this);
        if (window.handlePopupEvent(ev, component)) {
          dragging = false;
          return true;
        }
        return false;
      }
    };
    addMouseListener(handler);
    addMouseMotionListener(handler);
  }

  @Override
  public void doLayout() {
    int screenWidth, screenHeight;
    switch (deviceModel.getDeviceState().getViewRotation()) {
    case ROTATION_0:
    case ROTATION_180:
      // Fits the skin inside the component, keeping its aspect ratio. Example: skin 400x800 (0.5)
      // in a 600x600 component (1.0) gives height 600 and width 400 * 600 / 800 = 300.
      if (((double) skin.getWidth() / skin.getHeight()) < ((double) getWidth() / getHeight())) {
        screenWidth = skin.getWidth() * getHeight() / skin.getHeight();
        screenHeight = getHeight();
      } else {
        screenWidth = getWidth();
        screenHeight = skin.getHeight() * getWidth() / skin.getWidth();
      }
      break;
    case ROTATION_90:
    case ROTATION_270:
      // For 90 and 270 the skin lies on its side, so its width and height swap roles.
      if (((double) skin.getHeight() / skin.getWidth()) < ((double) getWidth() / getHeight())) {
        screenWidth = skin.getHeight() * getHeight() / skin.getWidth();
        screenHeight = getHeight();
      } else {
        screenWidth = getWidth();
        screenHeight = skin.getWidth() * getWidth() / skin.getHeight();
      }
      break;
    default:
      throw new AssertionError("unsupported rotation");
    }
    final DisplayArea displayArea = skin.getDisplayArea();
    switch (deviceModel.getDeviceState().getViewRotation()) {
    case ROTATION_0: {
      // screenImage must be replaced before the display bounds are computed, because getScreenX
      // and getScreenY center the new image.
      screenImage = background.getScaledInstance(screenWidth, screenHeight, Image.SCALE_SMOOTH);

      int displayX = displayArea.getX() * screenWidth / skin.getWidth() + getScreenX();
      int displayY = displayArea.getY() * screenHeight / skin.getHeight() + getScreenY();
      // Size is rounded up while position is truncated, so the panel covers the whole scaled
      // display area.
      int displayWidth = (int) Math.ceil(((double) displayArea.getWidth()) * screenWidth / skin.getWidth());
      int displayHeight = (int) Math.ceil(((double) displayArea.getHeight()) * screenHeight / skin.getHeight());
      displayPanel.setBounds(displayX, displayY, displayWidth, displayHeight);
      break;
    }
    case ROTATION_90: {
      screenImage = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) screenImage.getGraphics();
      // Maps skin point (u, v) to (v, screenHeight - u), turning the skin counterclockwise so its
      // top edge lies on the left.
      g2.translate(0, screenHeight);
      g2.rotate(Math.toRadians(-90));
      g2.drawImage(background.getScaledInstance(screenHeight, screenWidth, Image.SCALE_SMOOTH), 0, 0, null);

      int displayX = displayArea.getY() * screenWidth / skin.getHeight() + getScreenX();
      // The skin's right edge is now at the top, so display y counts from the right of the display
      // area.
      int displayY = (skin.getWidth() - displayArea.getWidth() - displayArea.getX()) * screenHeight / skin.getWidth() + getScreenY();
      int displayWidth = (int) Math.ceil(((double) displayArea.getHeight()) * screenWidth / skin.getHeight());
      int displayHeight = (int) Math.ceil(((double) displayArea.getWidth()) * screenHeight / skin.getWidth());
      displayPanel.setBounds(displayX, displayY, displayWidth, displayHeight);
      break;
    }
    case ROTATION_180: {
      screenImage = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) screenImage.getGraphics();
      // Flips both axes, so the display offset counts from the skin's right and bottom edges.
      g2.translate(screenWidth, screenHeight);
      g2.rotate(Math.toRadians(-180));
      g2.drawImage(background.getScaledInstance(screenWidth, screenHeight, Image.SCALE_SMOOTH), 0, 0, null);

      int displayX = (skin.getWidth() - displayArea.getWidth() - displayArea.getX()) * screenWidth / skin.getWidth() + getScreenX();
      int displayY = (skin.getHeight() - displayArea.getHeight() - displayArea.getY()) * screenHeight / skin.getHeight() + getScreenY();
      int displayWidth = (int) Math.ceil(((double) displayArea.getWidth()) * screenWidth / skin.getWidth());
      int displayHeight = (int) Math.ceil(((double) displayArea.getHeight()) * screenHeight / skin.getHeight());
      displayPanel.setBounds(displayX, displayY, displayWidth, displayHeight);
      break;
    }
    case ROTATION_270: {
      screenImage = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) screenImage.getGraphics();
      // Maps (u, v) to (screenWidth - v, u), turning the skin clockwise so its top edge lies on
      // the right.
      g2.translate(screenWidth, 0);
      g2.rotate(Math.toRadians(-270));
      g2.drawImage(background.getScaledInstance(screenHeight, screenWidth, Image.SCALE_SMOOTH), 0, 0, null);

      int displayX = (skin.getHeight() - displayArea.getHeight() - displayArea.getY()) * screenWidth / skin.getHeight() + getScreenX();
      int displayY = displayArea.getX() * screenHeight / skin.getWidth() + getScreenY();
      int displayWidth = (int) Math.ceil(((double) displayArea.getHeight()) * screenWidth / skin.getHeight());
      int displayHeight = (int) Math.ceil(((double) displayArea.getWidth()) * screenHeight / skin.getWidth());
      displayPanel.setBounds(displayX, displayY, displayWidth, displayHeight);
      break;
    }
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Painting of the skin is skipped until the first layout creates screenImage.
    if (screenImage != null) {
      // Holds the same lock the screen-state listener holds while replacing the image.
      synchronized (screenImageLock) {
        g.drawImage(screenImage, getScreenX(), getScreenY(), null);
      }
    }

    if (deviceModel instanceof DeviceSession2) {
      RentedDevice device = ((DeviceSession2) deviceModel).getRentalState().getValue();
      if (device != null) {
        long remainingTime = device.getRemainingMillis();
        // The label shows only while 0 to 300000 ms (5 minutes) remain. A negative value hides it.
        if (0 <= remainingTime && remainingTime <= 1000 * 60 * 5) {
          String message = Messages.getMessage("PhoneDevice.remainingTimeLabel") + DurationFormatter.formatDuration(remainingTime);
          g.setColor(Color.WHITE);
          // A white box with 2 px padding on each side sits behind the text, and the baseline is
          // placed at 2 plus the ascent.
          g.fillRect(0, 0, 2 + g.getFontMetrics().stringWidth(message) + 2, 2 + g.getFontMetrics().getHeight() + 2);
          g.setColor(Color.RED);
          g.drawString(message, 2, 2 + g.getFontMetrics().getAscent());
        }
      }
    }
  }

  private int getScreenX() {
    // Centers the image. Example: a 600 px wide component with a 300 px image gives 150. Needs
    // screenImage to be set.
    return (getWidth() - screenImage.getWidth(null)) / 2;
  }

  private int getScreenY() {
    return (getHeight() - screenImage.getHeight(null)) / 2;
  }

  /**
   * Draws the skin image, then the display panel's capture over it at the panel's offset from the
   * image's top-left corner.
   */
  public BufferedImage captureImage() {
    BufferedImage image = new BufferedImage(screenImage.getWidth(null), screenImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.drawImage(screenImage, 0, 0, null);
    g.drawImage(displayPanel.captureScreen(), displayPanel.getX() - getScreenX(), displayPanel.getY() - getScreenY(), null);
    return image;
  }

  public Point[] getTouchPoints() {
    // Reads the volatile field once, so the null check and the returned point see the same value.
    // An active button press takes precedence over the panel's overlay points.
    Point point = touchPoint;
    if (point != null) {
      return new Point[] { point };
    }
    Point[] points = displayPanel.getOverlayPoints();
    if (points == null) {
      return null;
    }
    Point[] result = new Point[points.length];
    int index = 0;
    for (Point original : points) {
      // Each overlay point is copied and shifted from panel coordinates to skin-image coordinates,
      // leaving the panel's own points unchanged.
      Point p = new Point(original);
      p.x += displayPanel.getX() - getScreenX();
      p.y += displayPanel.getY() - getScreenY();
      result[index] = p;
      index++;
    }
    return result;
  }
}
