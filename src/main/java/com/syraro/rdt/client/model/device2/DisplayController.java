/*
 * Keeps a device window's display state as observable properties and sizes the window from that
 * state. Public read-only views wrap the package-private rotation properties, while framelessMode
 * and viewMode can be written from outside. onStart subscribes to the device's real rotation and
 * to the fixed-rotation properties, so viewRotation follows whichever source is active.
 * enableAutoRotation and fixRotation switch that source after sending a command to the device.
 * applyUserPreferences seeds the view mode from the display width, and computeDisplaySize turns
 * the view mode, rotation and skin into a window size.
 */
package com.syraro.rdt.client.model.device2;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;

import org.jdeferred.Promise;

import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.Skin;

import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.utils.lifecycle.Model.Property;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.WritableValue;

public final class DisplayController extends DeviceControlBase {
    // Controller状態
    final Property<Boolean> fixedRotationMode = booleanProperty("isFixedRotationMode");
    public final ReadOnlyValue<Boolean> fixedRotationModeView = synchronizedProperty(fixedRotationMode);
    /**
     * When fixedRotationMode is true, this angle becomes viewRotation instead of the device's own
     * rotation. It starts at ROTATION_0.
     */
    final Property<DisplayRotation> fixedRotation = createProperty("fixedRotation", DisplayRotation.ROTATION_0);
    public final ReadOnlyValue<DisplayRotation> fixedRotationView = synchronizedProperty(fixedRotation);
    
    /**
     * Within this class, only syncViewRotation writes this derived value. Outside readers use
     * viewRotationView.
     */
    final WritableValue<DisplayRotation> viewRotation = createProperty("viewRotation", DisplayRotation.ROTATION_0);
    public final ReadOnlyValue<DisplayRotation> viewRotationView = synchronizedProperty(viewRotation);
    public final WritableValue<Boolean> framelessMode = booleanProperty("isFramelessMode");
    public final WritableValue<ViewMode> viewMode = createProperty("viewMode", new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 50));
    final WritableValue<UserPreferences> userPreferenceProperties = objectProperty("userPreferenceProperties");
    public final ReadOnlyValue<UserPreferences> userPreferencePropertiesView = synchronizedProperty(userPreferenceProperties);

    DisplayController() {
    }

    /**
     * Any change to the device rotation, the fixed rotation or the fixed-rotation flag re-derives
     * viewRotation, and so does the start itself: the device may report its rotation before.
     */
    @Override
    protected void onStart() {
      final ReadOnlyValue<DisplayRotation> rotationView = getDevice().statusManager.realRotation;
      final Observer<ObservableValue<DisplayRotation>> rotationObserver = new Observer<ObservableValue<DisplayRotation>>() {
        @Override
        public void onChanged(ObservableValue<DisplayRotation> value) {
            syncViewRotation(rotationView);
        }
      };
      addSubscription(rotationView.addObserver(rotationObserver));
      addSubscription(fixedRotation.addObserver(rotationObserver));

      final Observer<ObservableValue<Boolean>> fixedRotationModeObserver = new Observer<ObservableValue<Boolean>>() {
          @Override
          public void onChanged(ObservableValue<Boolean> value) {
              syncViewRotation(rotationView);
          }
      };
      addSubscription(fixedRotationMode.addObserver(fixedRotationModeObserver));
      // The device may have told its rotation before these observers were added.
      syncViewRotation(rotationView);
  }

  private void syncViewRotation(final ReadOnlyValue<DisplayRotation> rotationView) {
      // Worked case: with the mode true, fixedRotation ROTATION_90 and the device at ROTATION_0,
      // the result is ROTATION_90. Clearing the mode then gives ROTATION_0.
      if (fixedRotationMode.get()) {
          // Sets the value only when it differs, so an unchanged rotation causes no write.
          if (fixedRotation.get() != viewRotation.get()) {
              viewRotation.set(fixedRotation.get());
          }
      } else {
          if (rotationView.get() != viewRotation.get()) {
              viewRotation.set(rotationView.get());
          }
      }
  }

  public Promise<Void, Throwable, Void> enableAutoRotation() {
      return runOnDeviceAsync(new Runnable() {
          @Override
          public void run() {
              // Auto-rotation is turned on at the device first. The flag is then posted, and its
              // observer moves viewRotation back to the device's real rotation.
              getDevice().controlManager.invokeCommand("setAutoRotationEnabled", "value", "true", null, null, null, null);
              fixedRotationMode.postValue(false);
          }
      });
  }

  public Promise<Void, Throwable, Void> fixRotation(final DisplayRotation rotation) {
      return runOnDeviceAsync(new Runnable() {
          @Override
          public void run() {
              getDevice().controlManager.invokeCommand("setAutoRotationEnabled", "value", "false", null, null, null, null);
              // Posts the angle before the flag that makes it the view rotation.
              fixedRotation.postValue(rotation);
              fixedRotationMode.postValue(true);
          }
      });
  }

  void applyUserPreferences() {
      updateDefaultViewMode();
      if (getDevice().deviceLists != null) {
          // Preferences are looked up by the current user name. With no device list, the previous
          // preferences stay, although the view mode above is still reset.
          userPreferenceProperties.set(UserPreferences.getInstance(getDevice().deviceLists.userNameObservable.get()));
      }
  }

  void onShown() {

  }

  /**
   * A default window size ratio of 0 means the device gives none, so a percentage is picked from
   * the device's pixel width.
   */
  private void updateDefaultViewMode() {
      // Examples for Apple devices: a width of 640 gives 40, 1536 or more gives 30, 768 to 1535
      // gives 60, and any other width gives 50. Other devices get 50 below 720, 33 below 1080, and
      // 25 otherwise.
      final int deviceWidth = getDevice().displayInfoProperty.get().getWidth();
      int resolution = getDevice().properties.defaultWindowSizeRatio.get();
      if (resolution == 0) {
          if (getDevice().isApple.get()) {
              if (640 == deviceWidth) {
                  resolution = 40;
              } else if (1536 <= deviceWidth) {
                  resolution = 30;
              } else if (768 <= deviceWidth) {
                  resolution = 60;
              } else {
                  resolution = 50;
              }
          } else {
              if (deviceWidth < 720) {
                  resolution = 50;
              } else if (deviceWidth < 1080) {
                  resolution = 33;
              } else {
                  resolution = 25;
              }
          }
      }
      viewMode.set(new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, resolution));
  }

  /**
   * Returns the window size in pixels for the device's current view mode. In the first two modes,
   * the mode's integer is used as a percentage.
   */
  public Dimension computeDisplaySize(JFrame frame) {
      final Skin skin = getDevice().skin;
      final double displayResizeRatio = getDevice().settings.viewMode.get().getValue() / 100.0;
      final int deviceWidth = getDevice().displayInfoProperty.get().getWidth();
      final int deviceHeight = getDevice().displayInfoProperty.get().getHeight();

      switch (getDevice().settings.viewMode.get().getMode()) {
      case DEVICE_PIXEL_RATIO: {
          switch (getDevice().settings.viewRotationView.get()) {
          case ROTATION_0:
          case ROTATION_180: {
              // Scales the whole skin so that its display area shows device pixels at the chosen
              // ratio. Example: a height of 1920 at 50 percent over a 1600-pixel area gives 0.6,
              // so a 1000 by 2000 skin becomes 600 by 1200.
              final double ratio = deviceHeight * displayResizeRatio / skin.getDisplayArea().getHeight();
              return new Dimension((int) (ratio * skin.getWidth()), (int) (ratio * skin.getHeight()));
          }
          case ROTATION_90:
          case ROTATION_270: {

              // Turned on its side, the device width is matched to the area width, and the skin's
              // width and height trade places in the result.
              final double ratio = deviceWidth * displayResizeRatio / skin.getDisplayArea().getWidth();
              return new Dimension((int) (ratio * skin.getHeight()), (int) (ratio * skin.getWidth()));
          }
          default:
              throw new AssertionError();
          }
      }
      case PC_DISPLAY_RATIO: {
          // The usable area is the screen size less the insets, such as a taskbar, of the screen
          // the frame is on.
          final Dimension resizeLimit = Toolkit.getDefaultToolkit().getScreenSize();
          final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
          resizeLimit.width -= (screenInsets.left + screenInsets.right);
          resizeLimit.height -= (screenInsets.top + screenInsets.bottom);
          final Insets frameInsets = frame.getInsets();
          final int menuHeight = frame.getJMenuBar() == null ? 0 : frame.getJMenuBar().getHeight();
          final int frameVerticalInset = frameInsets.top + frameInsets.bottom + menuHeight;
          // The shorter screen side bounds the window. Example: a 1920 by 1040 usable area at 50
          // percent with 58 pixels of frame gives 1040 * 0.5 - 58 = 462.
          final int displayMaxSize = (int) Math.min(resizeLimit.getHeight(), resizeLimit.getWidth());
          switch (getDevice().settings.viewRotationView.get()) {
          case ROTATION_0:
          case ROTATION_180:
              if (deviceWidth < deviceHeight) {
                  int height = (int) (displayMaxSize * displayResizeRatio) - frameVerticalInset;
                  // For an upright portrait device, 462 becomes the height, and a 1000 by 2000
                  // skin gives a width of 462 * 1000 / 2000 = 231 in integer division.
                  return new Dimension(height * skin.getWidth() / skin.getHeight(), height);
              } else {
                  int width = (int) (displayMaxSize * displayResizeRatio) - frameVerticalInset;
                  return new Dimension(width, width * skin.getHeight() / skin.getWidth());
              }
          case ROTATION_90:
          case ROTATION_270:
              if (deviceWidth < deviceHeight) {
                  int width = (int) (displayMaxSize * displayResizeRatio) - frameVerticalInset;
                  return new Dimension(width, width * skin.getWidth() / skin.getHeight());
              } else {
                  int height = (int) (displayMaxSize * displayResizeRatio) - frameVerticalInset;
                  return new Dimension(height * skin.getHeight() / skin.getWidth(), height);
              }
          default:
              throw new AssertionError();
          }
      }
      case DEVICE_SIZE: {
          // Converts device pixels to physical inches using the device's dpi, scales by skin size
          // over display area, then converts back to pixels at the screen's dpi.
          final int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
          final DisplayInfo displayInfo = getDevice().displayInfoProperty.get();
          final double deviceXDpi = displayInfo.getXdpi();
          final double deviceYDpi = displayInfo.getYdpi();
          final DisplayArea skinArea = skin.getDisplayArea();
          // This mode follows the device's real rotation rather than viewRotation.
          switch (getDevice().statusManager.realRotation.get()) {
          case ROTATION_0:
          case ROTATION_180:
              // Example: 1080 pixels at 432 dpi is 2.5 inches, times a skin-to-area ratio of 1.2
              // is 3 inches, and at a 96 dpi screen that is 288 pixels.
              return new Dimension(
                      (int) (deviceWidth / deviceXDpi / skinArea.getWidth() * skin.getWidth() * screenResolution),
                      (int) (deviceHeight / deviceYDpi / skinArea.getHeight() * skin.getHeight() * screenResolution));
          case ROTATION_90:
          case ROTATION_270:
              return new Dimension(
                      (int) (deviceHeight / deviceYDpi / skinArea.getHeight() * skin.getHeight() * screenResolution),
                      (int) (deviceWidth / deviceXDpi / skinArea.getWidth() * skin.getWidth() * screenResolution));
          default:
              throw new AssertionError();
          }
      }
      default:
          throw new AssertionError();
      }
  }
}
