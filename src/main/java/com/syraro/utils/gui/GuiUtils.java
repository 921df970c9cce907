/*
 * Swing helpers used across the client. They set the look and feel and the default locale, and
 * show panels in centered frames or modal dialogs sized to their packed layout. They run work on
 * the event dispatch thread and show errors and messages. They turn '&'-marked labels into
 * mnemonics, with macOS-specific text cleanup. showConfirmDialog chains an option dialog into a
 * proxy settings dialog whose confirmation it returns.
 */
package com.syraro.utils.gui;

import com.syraro.rdt.client.view.dialogs.ProxySettingDialog;
import com.syraro.rdt.client.view.dialogs.TitledPanel;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.utils.gui.widgets.MessageComponent;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang.SystemUtils;

public final class GuiUtils {

  /**
   * Any failure, such as the look-and-feel class missing from the classpath, is swallowed.
   */
  public static void initLookAndFeel() {
    try {
      UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
    } catch (Exception e) {
      // Keeps the current look and feel.
    }
  }

  public static void showFrame(final TitledPanel panel) {
    final JFrame frame = new JFrame(panel.getTitle());
    frame.getContentPane().add(panel);
    // Closing this frame ends the whole JVM.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    frame.pack();
    // Pinning the minimum to the packed preferred size keeps the window from shrinking below its
    // layout.
    frame.setMinimumSize(frame.getPreferredSize());
    frame.setLocationRelativeTo(null); // At center.
    frame.setVisible(true);
  }

  public static void showDialog(final JDialog dialog, final TitledPanel panel) {
    dialog.setTitle(panel.getTitle());
    dialog.getContentPane().add(panel);

    dialog.pack();
    dialog.setMinimumSize(dialog.getPreferredSize());
    dialog.setModal(true);
    dialog.setLocationRelativeTo(null); // At center.
    // Because the dialog is modal, this call blocks until the dialog is hidden.
    dialog.setVisible(true);
  }

  /**
   * An exception thrown inside invokeAndWait is rethrown wrapped in IllegalStateException. After
   * an interrupt the flag is restored, and the runnable may not have finished.
   */
  public static void runOnEdt(final Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Pads elapsed wall-clock time up to minDuration. For example, with 500 ms and a 120 ms run it
   * sleeps 380 ms, and with a run longer than 500 ms it does not sleep.
   */
  public static void runWithMinDuration(final Runnable runnable, final long minDuration) {
    final long start = System.currentTimeMillis();
    runnable.run();
    final long remained = minDuration - (System.currentTimeMillis() - start);
    if (0 < remained) {
      try {
        Thread.sleep(remained);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static void showErrorMessage(final Window window, final String message) {
    showErrorMessageWithCause(window, message, null);
  }

  public static void showErrorMessageWithCause(final Window window, final String message,
      final Throwable throwable) {
    // The message and stack trace go to stderr before the dialog, and the caller then waits on the
    // modal dialog through runOnEdt.
    System.err.println("[" + message + "]");
    if (null != throwable) {
      throwable.printStackTrace();
    }
    runOnEdt(new Runnable() {
      @Override
      public void run() {
        JOptionPane.showMessageDialog(window, message,
            Messages.getMessage("GuiUtils.errorDialog.title"), JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  public static void setMacAppName(final String appName) {
    if (SystemUtils.IS_OS_MAC_OSX) { // For Mac.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", appName);
    }
  }

  public static String localize(String text) {
    String result = Messages.convertWords(text);

    if (SystemUtils.IS_OS_MAC_OSX) {
      // The pattern removes a single word character in parentheses, and ": " becomes a full-width
      // colon, so "Open(O): " turns into "Open：".
      result = result.replaceAll("\\(\\w\\)", "");
      result = result.replaceAll(": ", "：");
    }
    return result;
  }

  public static void applyMnemonic(JComponent component) {
    if (component instanceof JLabel) {
      JLabel label = (JLabel) component;
      final MnemonicSpec spec = parseMnemonic(label.getText());
      if (null != spec) {
        label.setText(spec.text);
        // On macOS the text is still cleaned, but no mnemonic is set.
        if (!SystemUtils.IS_OS_MAC_OSX) {
          label.setDisplayedMnemonic(spec.mnemonicChar);
          label.setDisplayedMnemonicIndex(spec.mnemonicIndex);
        }
      }
    } else if (component instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) component;
      final MnemonicSpec spec = parseMnemonic(button.getText());
      if (null != spec) {
        button.setText(spec.text);
        if (!SystemUtils.IS_OS_MAC_OSX) {
          button.setMnemonic(spec.mnemonicChar);
          button.setDisplayedMnemonicIndex(spec.mnemonicIndex);
        }
      }
    }
  }

  /**
   * Only the first '&' counts, and an '&' at the end yields null. Outside macOS, "File(&F)"
   * becomes "File(F)" with mnemonic 'F' at index 5, which lands on the 'F' once the '&' is gone.
   * On macOS it becomes "File".
   */
  private static MnemonicSpec parseMnemonic(String text) {
    final int index = text.indexOf('&');
    if (index == -1 || index + 1 >= text.length()) {
      return null;
    }
    final char mnemonic = text.charAt(index + 1);
    final String newText;
    if (SystemUtils.IS_OS_MAC_OSX) {
      newText = text.replace("(&" + mnemonic + ")", "").replace("&" + mnemonic, "" + mnemonic)
          .replace(": ", "：");
    } else {
      newText = text.replace("(&" + mnemonic + ")", "(" + mnemonic + ")").replace("&" + mnemonic,
          "" + mnemonic);
    }
    return new MnemonicSpec(newText, mnemonic, index);
  }

  public static void showMessage(Window parent, String message) {
    JOptionPane.showMessageDialog(parent, new MessageComponent(message));
  }

  public static boolean showConfirmDialog(Window parent, String message, String title,
      String okLabel, String cancelLabel) {
    final int confirmed = JOptionPane.showOptionDialog(parent, new MessageComponent(message),
        title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new String[] {
            okLabel, cancelLabel}, okLabel);

    // Choosing okLabel (0) or closing the dialog (-1) returns false. Only the second option leads
    // on to the proxy settings dialog.
    if (0 == confirmed || -1 == confirmed)
      return false;

    final JDialog dialog = new JDialog(parent);
    ProxySettingDialog dialogPanel =
        new ProxySettingDialog(new ProxySettingDialog.ProxySettingListener() {
          @Override
          public void onCancel() {
            dialog.setVisible(false);
          }

          @Override
          public void onOk(ProxySettings proxySettings) {
            ServerConnectionSettings.setProxySettings(proxySettings);
            dialog.setVisible(false);
          }
        }, ServerConnectionSettings.getProxySettings(true));

    showDialog(dialog, dialogPanel);
    // This is read after the modal dialog closes, so it reflects the user's final choice.
    return dialogPanel.isConfirmed();
  }

  public static void setLocale(Locale locale) {
    // The look and feel is reinitialized before the default locale changes.
    initLookAndFeel();
    Locale.setDefault(locale);
  }

  /**
   * mnemonicIndex is the position of the '&' in the original text.
   */
  private static class MnemonicSpec {
    MnemonicSpec(String text, char mnemonic, int index) {
      this.text = text;
      this.mnemonicChar = mnemonic;
      this.mnemonicIndex = index;
    }

    String text;
    char mnemonicChar;
    int mnemonicIndex;
  }

  // Runs the runnable on the EDT and waits for it; failures are logged.
  public static void runOnEdtSafely(final Runnable runnable) {
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        // On the EDT the runnable is called directly, so its runtime exceptions propagate instead
        // of being logged.
        runnable.run();
      } else {
        SwingUtilities.invokeAndWait(runnable);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      Loggers.guiLogger.error("Operation failed", e);
    }
  }

  public static Executor getEdtExecutor() {
    // Each call returns a new executor whose execute blocks until the runnable finishes on the
    // EDT.
    return new Executor() {
      @Override
      public void execute(Runnable runnable) {
        runOnEdtSafely(runnable);
      }
    };
  }

  private GuiUtils() {}

}
