/*
 * Builds a titled Swing panel that tells the user a shared device has reached them, shows the
 * sender's note in a read-only area and offers one launch button. The constructor lays out the
 * form and wires the button. showDevice must then be called to store the device and fill the
 * ${userName} and ${productName} placeholders. Clicking the button passes this panel and the
 * stored device to the ReceiveDeviceListener, which decides what launching does.
 */
package com.syraro.rdt.client.view.transfer;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.client.view.dialogs.TitledPanel;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tv.solnetor.cloudtestlab.thrift.SharedDevice;

public final class ReceiveDeviceView extends TitledPanel {
  private final ReceiveDeviceListener listener;
  private JTextArea guideArea;
  private JLabel messageLabel;
  private JTextArea messageArea;
  private JButton launchButton;
  /**
   * Set only by showDevice; until then the launch button reports a null device.
   */
  private SharedDevice device;

  /**
   * Stand-alone preview that shows the panel in a frame with English messages and a listener that
   * only prints to standard output.
   */
  public static void main(String[] args) {
    GuiUtils.setLocale(Locale.ENGLISH);
    GuiUtils.showFrame(new ReceiveDeviceView(
        new ReceiveDeviceListener() {
          @Override
          public void onLaunch(ReceiveDeviceView view, SharedDevice device) {
            System.out.println("onLaunch");
          }
        }));
  }

  public ReceiveDeviceView(final ReceiveDeviceListener listener) {
    super(Messages.getMessage("ReceiveDevice.title"));
    this.listener = Preconditions.checkNotNull(listener);
    // Column 2 grows from at least 350px and carries the text, while columns 4 and 6 hold buttons.
    // Rows 2, 4, 6 and 8 hold the guide, the label, the message area (at least 120px, growing) and
    // the button, with related gaps around each.
    setLayout(new FormLayout(new ColumnSpec[] {
        FormFactory.RELATED_GAP_COLSPEC,
        ColumnSpec.decode("max(350px;default):grow"),
        FormFactory.RELATED_GAP_COLSPEC,
        ColumnSpec.decode("center:default"),
        FormFactory.RELATED_GAP_COLSPEC,
        ColumnSpec.decode("center:default"),
        FormFactory.RELATED_GAP_COLSPEC,},
      new RowSpec[] {
        FormFactory.RELATED_GAP_ROWSPEC,
        RowSpec.decode("fill:default"),
        FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.RELATED_GAP_ROWSPEC,
        RowSpec.decode("fill:max(120px;default):grow"),
        FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.RELATED_GAP_ROWSPEC,}));

    guideArea = new JTextArea(Messages.getMessage("ReceiveDevice.guide"));
    guideArea.setEditable(false);
    guideArea.setOpaque(false);
    guideArea.setLineWrap(true);
    // Column 2, row 2, spanning five columns, so the guide runs across the full width above the
    // button columns.
    add(guideArea, "2, 2, 5, 1");

    messageLabel = new JLabel(GuiUtils.localize(Messages.getMessage("ReceiveDevice.messageLabel")));
    add(messageLabel, "2, 4, 5, 1, left, default");

    messageArea = new JTextArea();
    messageArea.setEditable(false);
    messageArea.setLineWrap(true);
    messageLabel.setLabelFor(messageArea);
    add(new JScrollPane(messageArea), "2, 6, 5, 1, fill, fill");

    launchButton = new JButton(Messages.getMessage("ReceiveDevice.launchButton"));
    GuiUtils.applyMnemonic(launchButton);
    add(launchButton, "6, 8");

    launchButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The device field is read at click time, so it reflects the latest showDevice call.
        listener.onLaunch(ReceiveDeviceView.this, device);
      }
    });
  }

  public void showDevice(SharedDevice device, String userName, String message) {
    this.device = device;

    // Substitution works on the current text, so only the first call finds the placeholders and
    // later calls keep the earlier names. A null device shows the literal <productName>, while a
    // null userName makes String.replace throw NullPointerException.
    guideArea.setText(guideArea.getText().replace("${userName}", userName).replace("${productName}",
        (device != null) ? device.getSummary().getProductName() : "<productName>"));
    messageLabel.setText(messageLabel.getText().replace("${userName}", userName));
    // The label text may change width, so the layout is recomputed.
    revalidate();

    messageArea.setText(message);
  }

  public static interface ReceiveDeviceListener {
    public void onLaunch(ReceiveDeviceView view, SharedDevice device);
  }

  @Override
  public void onShow() {
    launchButton.requestFocus();
  }
}
