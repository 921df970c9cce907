/*
 * Builds a titled Swing panel that presents a received message about a device, read-only, with a
 * single OK button to acknowledge it. showDevice stores the device and fills ${userName} and
 * ${productName} in the guide and ${userName} in the label. Clicking OK passes this panel and the
 * stored device to the ReceiveRefusalListener.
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

public final class ReceiveRefusalView extends TitledPanel {
  private final ReceiveRefusalListener listener;
  private JTextArea guideArea;
  private JLabel messageLabel;
  private JTextArea messageArea;
  private JButton okButton;
  /**
   * Null until showDevice; OK passes whatever is stored at click time.
   */
  private SharedDevice device;

  public static void main(String[] args) {
    GuiUtils.setLocale(Locale.ENGLISH);
    GuiUtils.showFrame(new ReceiveRefusalView(
        new ReceiveRefusalListener() {
          @Override
          public void onOk(ReceiveRefusalView view, SharedDevice device) {
            System.out.println("onOk");
          }
        }));
  }

  public ReceiveRefusalView(final ReceiveRefusalListener listener) {
    super(Messages.getMessage("ReceiveRefusal.title"));
    this.listener = Preconditions.checkNotNull(listener);
    // Same grid as the other transfer panels: text in growing column 2 of at least 350px, a
    // message row of at least 120px that grows, and the OK button in column 6 of row 8.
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

    guideArea = new JTextArea(Messages.getMessage("ReceiveRefusal.guide"));
    guideArea.setEditable(false);
    guideArea.setOpaque(false);
    guideArea.setLineWrap(true);
    add(guideArea, "2, 2, 5, 1");

    messageLabel = new JLabel(GuiUtils.localize(Messages.getMessage("ReceiveRefusal.messageLabel")));
    add(messageLabel, "2, 4, 5, 1, left, default");

    messageArea = new JTextArea();
    messageArea.setEditable(false);
    messageArea.setLineWrap(true);
    messageLabel.setLabelFor(messageArea);
    // Wrapped in a scroll pane so long messages scroll instead of enlarging the panel.
    add(new JScrollPane(messageArea), "2, 6, 5, 1, fill, fill");

    okButton = new JButton(Messages.getMessage("ReceiveRefusal.okButton"));
    GuiUtils.applyMnemonic(okButton);
    add(okButton, "6, 8");

    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        listener.onOk(ReceiveRefusalView.this, device);
      }
    });
  }

  public void showDevice(SharedDevice device, String userName, String message) {
    this.device = device;

    // Placeholders are replaced in the current text, so a second call keeps the first names. A
    // null device yields <productName>, and a null userName throws NullPointerException.
    guideArea.setText(guideArea.getText().replace("${userName}", userName).replace("${productName}",
        (device != null) ? device.getSummary().getProductName() : "<productName>"));
    messageLabel.setText(messageLabel.getText().replace("${userName}", userName));
    // Recomputes the layout because the label may now need another width.
    revalidate();

    messageArea.setText(message);
  }

  public static interface ReceiveRefusalListener {
    public void onOk(ReceiveRefusalView view, SharedDevice device);
  }

  @Override
  public void onShow() {
    // Focus on OK lets the user dismiss the panel from the keyboard.
    okButton.requestFocus();
  }
}
