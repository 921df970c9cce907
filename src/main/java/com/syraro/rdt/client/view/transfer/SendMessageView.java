/*
 * Builds a titled Swing panel where the user writes a message to the person tied to a shared
 * device and then either sends or cancels it. showRecipient stores the device and user name and
 * fills the placeholders in the guide and label. Send passes this panel, both stored values and
 * the typed text to the SendMessageListener. Cancel calls onCancel with no arguments, so any
 * closing is left to the listener.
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

public final class SendMessageView extends TitledPanel {
  private final SendMessageListener listener;
  private JTextArea guideArea;
  private JLabel messageLabel;
  private JTextArea messageArea;
  private SharedDevice device;
  /**
   * Kept for onSend; null until showRecipient.
   */
  private String userName;

  public static void main(String[] args) {
    GuiUtils.setLocale(Locale.ENGLISH);
    GuiUtils.showFrame(new SendMessageView(
        new SendMessageListener() {
          @Override
          public void onSend(SendMessageView view, SharedDevice device, String userName, String message) {
            System.out.println("onSend");
          }

          @Override
          public void onCancel() {
            System.out.println("onCancel");
          }
        }));
  }

  public SendMessageView(final SendMessageListener listener) {
    super(Messages.getMessage("SendMessage.title"));
    this.listener = Preconditions.checkNotNull(listener);
    // The grid matches the other transfer panels, with send in column 4 and cancel in column 6 of
    // row 8.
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

    guideArea = new JTextArea(Messages.getMessage("SendMessage.guide"));
    guideArea.setEditable(false);
    guideArea.setOpaque(false);
    guideArea.setLineWrap(true);
    add(guideArea, "2, 2, 5, 1");

    messageLabel = new JLabel(Messages.getMessage("SendMessage.messageLabel"));
    GuiUtils.applyMnemonic(messageLabel);
    add(messageLabel, "2, 4, 5, 1, left, default");

    messageArea = new JTextArea();
    messageLabel.setLabelFor(messageArea);
    // Unlike the received-message panels, this area stays editable because it collects the
    // outgoing text.
    add(new JScrollPane(messageArea), "2, 6, 5, 1, fill, fill");

    // The buttons are locals because only their listeners need them after construction.
    JButton sendButton = new JButton(Messages.getMessage("SendMessage.sendButton"));
    GuiUtils.applyMnemonic(sendButton);
    add(sendButton, "4, 8");

    JButton cancelButton = new JButton(Messages.getMessage("SendMessage.cancelButton"));
    GuiUtils.applyMnemonic(cancelButton);
    add(cancelButton, "6, 8");

    sendButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Device, user name and text are all read at click time, so a send before showRecipient
        // passes a null device and user name.
        listener.onSend(SendMessageView.this, device, userName, messageArea.getText());
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        listener.onCancel();
      }
    });
  }

  public void showRecipient(SharedDevice device, String userName) {
    this.device = device;
    this.userName = userName;

    // A null device shows the literal <productName>, and a null userName makes replace throw
    // NullPointerException. The placeholders are consumed, so only the first call changes the
    // text.
    guideArea.setText(guideArea.getText().replace("${userName}", userName).replace("${productName}",
        (device != null) ? device.getSummary().getProductName() : "<productName>"));
    messageLabel.setText(messageLabel.getText().replace("${userName}", userName));

    // Recomputes the layout after the texts change length.
    revalidate();
  }

  public static interface SendMessageListener {
    public void onSend(SendMessageView view, SharedDevice device, String userName, String message);
    public void onCancel();
  }

  @Override
  public void onShow() {
    // Focus starts in the message area so typing can begin at once.
    messageArea.requestFocus();
  }
}
