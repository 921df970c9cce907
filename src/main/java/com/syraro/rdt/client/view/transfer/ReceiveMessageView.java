/*
 * Builds a titled Swing panel where the user reads a transfer request's message and answers it by
 * approving or refusing. showRequest stores the request and fills ${userName} and ${productName}
 * in the guide and both labels from that request. Either button passes this panel, the stored
 * request and the response area's current text to the ReceiveMessageListener, so the listener, not
 * the panel, acts on the answer.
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

import tv.solnetor.cloudtestlab.thrift.TransferringRequest;

public final class ReceiveMessageView extends TitledPanel {
  private final ReceiveMessageListener listener;
  private JTextArea guideArea;
  private JLabel receivedLabel;
  private JTextArea receivedArea;
  private JLabel responseLabel;
  private JTextArea responseArea;
  private JButton approveButton;
  private JButton refuseButton;
  /**
   * Null until showRequest; a button clicked before that passes null.
   */
  private TransferringRequest request;

  public static void main(String[] args) {
    GuiUtils.setLocale(Locale.ENGLISH);
    GuiUtils.showFrame(new ReceiveMessageView(
        new ReceiveMessageListener() {
          @Override
          public void onApprove(ReceiveMessageView view, TransferringRequest request, String responseMessage) {
            System.out.println("onApprove");
          }

          @Override
          public void onRefuse(ReceiveMessageView view, TransferringRequest request, String responseMessage) {
            System.out.println("onRefuse");
          }
        }));
  }

  public ReceiveMessageView(final ReceiveMessageListener listener) {
    super(Messages.getMessage("ReceiveMessage.title"));
    this.listener = Preconditions.checkNotNull(listener);
    // Same grid as the other transfer panels plus two rows: row 10 is the editable response area
    // (at least 120px, growing) and row 12 holds the approve and refuse buttons in columns 4 and
    // 6.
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
        FormFactory.RELATED_GAP_ROWSPEC,
        RowSpec.decode("fill:max(120px;min):grow"),
        FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.RELATED_GAP_ROWSPEC,}));

    guideArea = new JTextArea(Messages.getMessage("ReceiveMessage.guide"));
    guideArea.setEditable(false);
    guideArea.setOpaque(false);
    guideArea.setLineWrap(true);
    add(guideArea, "2, 2, 5, 1");

    receivedLabel = new JLabel(GuiUtils.localize(Messages.getMessage("ReceiveMessage.receivedMessageLabel")));
    add(receivedLabel, "2, 4, 5, 1, left, default");

    receivedArea = new JTextArea();
    receivedArea.setEditable(false);
    // Disabled as well as read-only, so the received text cannot take keyboard focus.
    receivedArea.setEnabled(false);
    receivedArea.setLineWrap(true);
    receivedLabel.setLabelFor(receivedArea);
    add(new JScrollPane(receivedArea), "2, 6, 5, 1, fill, fill");

    responseLabel = new JLabel(Messages.getMessage("ReceiveMessage.responseMessageLabel"));
    GuiUtils.applyMnemonic(responseLabel);
    // Placed in column 2 only, unlike the other labels, which span to column 6.
    add(responseLabel, "2, 8");

    responseArea = new JTextArea();
    responseArea.setLineWrap(true);
    responseLabel.setLabelFor(responseArea);
    add(new JScrollPane(responseArea), "2, 10, 5, 1, fill, fill");

    approveButton = new JButton(Messages.getMessage("ReceiveMessage.approveButton"));
    GuiUtils.applyMnemonic(approveButton);
    add(approveButton, "4, 12");

    refuseButton = new JButton(Messages.getMessage("ReceiveMessage.refuseButton"));
    GuiUtils.applyMnemonic(refuseButton);
    add(refuseButton, "6, 12");

    approveButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The response text is read when the button is clicked, so edits up to that moment are
        // included.
        listener.onApprove(ReceiveMessageView.this, request, responseArea.getText());
      }
    });
    refuseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        listener.onRefuse(ReceiveMessageView.this, request, responseArea.getText());
      }
    });
  }

  public void showRequest(TransferringRequest request) {
    // The field must be set first because fillPlaceholders reads it; a null request throws
    // NullPointerException.
    this.request = request;

    // Only the first call after construction finds the placeholders, because each replacement is
    // written back into the same component.
    guideArea.setText(fillPlaceholders(guideArea.getText()));
    receivedLabel.setText(fillPlaceholders(receivedLabel.getText()));
    receivedArea.setText(this.request.getMessage());
    responseLabel.setText(fillPlaceholders(responseLabel.getText()));
    revalidate();
  }

  private String fillPlaceholders(String text) {
    // For example, with userName "u1" and productName "p1", "${userName} on ${productName}"
    // becomes "u1 on p1"; a null name makes replace throw NullPointerException.
    return text.replace("${userName}", request.getUserName()).replace("${productName}", request.getProductName());
  }

  public static interface ReceiveMessageListener {
    public void onApprove(ReceiveMessageView view, TransferringRequest request, String responseMessage);
    public void onRefuse(ReceiveMessageView view, TransferringRequest request, String responseMessage);
  }

  @Override
  public void onShow() {
    // Puts focus in the response area so the user can type an answer at once.
    responseArea.requestFocus();
  }
}
