/*
 * Builds and shows the framed window for one device session, using only the first skin of the
 * session's skin pack for both the window and its device view. The method picks a title, sets up
 * the view inside the window and attaches the listeners before packing, so the session is started
 * only once the window is on screen. A failed start disposes the window and reports the error over
 * the parent window. On close, the session is disposed either after a yes/no confirmation (when
 * the window does nothing on close) or directly. A result callback reports a rental error when the
 * session completes without being ready.
 */
package com.syraro.rdt.client.view.device;

import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.utils.gui.GuiUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.Skin;

public final class DeviceWindowLauncher {
  private DeviceWindowLauncher() {}

  public static PhoneWindow createWindow(final Window window, final DeviceSession session, int defaultCloseOperation) throws CloudTestLabException {
    final Skin skin = session.getSkinPack().getSkins().get(0);
    PhoneDisplayPanel displayPanel = new PhoneDisplayPanel(session);
    final PhoneWindow phoneWindow = new PhoneWindow(session, skin);
    String title = session.getName();
    // Each later non-null source overwrites the title, so the summary name wins over the device
    // info name, which wins over the session name.
    if (session.getDeviceInfo2() != null) {
      title = session.getDeviceInfo2().getProductName();
    }
    if (session.getDeviceSummary() != null) {
      title = session.getDeviceSummary().getProductName();
    }
    phoneWindow.setTitle(title);
    phoneWindow.setDefaultCloseOperation(defaultCloseOperation);
    PhoneDeviceView deviceView = new PhoneDeviceView(session, skin, displayPanel);
    // onError only prints the stack trace. onComplete hops to the Swing event thread before
    // checking readiness, so the dialog is always built on that thread.
    session.setResultCallback(new DeviceSession.ResultCallback() {
      @Override
      public void onError(Exception exception) {
        exception.printStackTrace();
      }

      @Override
      public void onComplete() {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // A ready session means the rental worked, so no dialog is shown.
            if (session.isReady()) {
              return;
            }
            GuiUtils.showErrorMessage(window,
                MessageFormat.format(Messages.getMessage("Launcher.rentalErrorDialog.message"), AppConfig.supportMailAddress));
          }
        });
      }
    });
    phoneWindow.addWindowListener(new WindowAdapter() {
      @Override
      public void windowOpened(WindowEvent e) {
        try {
          // Runs on the first windowOpened, which the setVisible call at the end of createWindow
          // triggers, so the session never starts before the window has been built.
          session.start();
        } catch (CloudTestLabException ex) {
          phoneWindow.dispose();
          GuiUtils.showErrorMessage(window, ex.getMessage());
          return;
        }
      }

      @Override
      public void windowClosing(WindowEvent e) {
        // With DO_NOTHING_ON_CLOSE, Swing leaves the window open, so it is disposed here only
        // after the user answers yes. With any other close operation Swing handles the window
        // itself, and only the session is disposed here.
        if (phoneWindow.getDefaultCloseOperation() == JFrame.DO_NOTHING_ON_CLOSE) {
          if (JOptionPane.showConfirmDialog(phoneWindow, Messages.getMessage("Launcher.closeConfirmationDialog.message"),
              Messages.getMessage("Launcher.closeConfirmationDialog.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The window is disposed before the session, so a session dispose failure is swallowed
            // while the window is already gone.
            phoneWindow.dispose();
            try {
              session.dispose();
            } catch (CloudTestLabException ex) {
              return;
            }
          }
        } else {
          try {
            session.dispose();
          } catch (CloudTestLabException ex) {
            return;
          }
        }
      }
    });
    phoneWindow.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Lays the window out again on every resize, so the device view's doLayout rescales the
        // skin and moves the display panel.
        phoneWindow.validate();
      }
    });
    phoneWindow.getContentPane().add(deviceView);
    // Initial focus goes to the display panel rather than to the first component in layout order.
    phoneWindow.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
      @Override
      public Component getInitialComponent(Window w) {
        return displayPanel;
      }
    });
    // pack sizes the window from the device view's preferred size before it is centered on the
    // parent and shown.
    phoneWindow.pack();
    phoneWindow.setLocationRelativeTo(window);
    phoneWindow.setVisible(true);
    return phoneWindow;
  }
}
