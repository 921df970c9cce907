/*
 * Panel shown while a transfer request waits for an answer: a guide text, an indeterminate
 * progress bar and a cancel button. The button passes the panel itself to the CancelListener.
 * updateGuide fills the guide's placeholders.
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
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import tv.solnetor.cloudtestlab.thrift.SharedDevice;

public final class WaitForResponseDialog extends TitledPanel {
  public static interface CancelListener {
    public void onCancel(WaitForResponseDialog dialog);
  }

  private final CancelListener listener;

  private JTextArea guideArea;
  private JButton cancelButton;

  /**
   * Demo that shows the panel alone with the English locale and prints when cancel is pressed.
   */
  public static void main(String[] args) {
    GuiUtils.setLocale(Locale.ENGLISH);

    GuiUtils.showFrame(new WaitForResponseDialog(new CancelListener() {
      @Override
      public void onCancel(WaitForResponseDialog waitForResponseDialog) {
        System.out.println("onCancel");
      }
    }));
  }

  public WaitForResponseDialog(CancelListener listener) {
    super(Messages.getMessage("WaitForResponse.title"));
    // The listener is required; a null one makes the constructor throw a NullPointerException.
    this.listener = Preconditions.checkNotNull(listener);
    // Five columns and nine rows. The guide and the progress bar span columns 2 to 4 in rows 2 and
    // 4. Row 6 is an empty space that grows and is at least 120px high. The button sits in column
    // 4, row 8.
    setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("max(350px;default):grow"),
        FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("center:default"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] {
        FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:default"), FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:max(120px;default):grow"),
        FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, }));

    guideArea = new JTextArea(Messages.getMessage("WaitForResponse.guide"));
    guideArea.setEditable(false);
    guideArea.setOpaque(false);
    guideArea.setLineWrap(true);
    add(guideArea, "2, 2, 3, 1");

    JProgressBar progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);
    add(progressBar, "2, 4, 3, 1, fill, default");

    cancelButton = new JButton(Messages.getMessage("WaitForResponse.cancelButton"));
    GuiUtils.applyMnemonic(cancelButton);
    add(cancelButton, "4, 8");

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        WaitForResponseDialog.this.listener.onCancel(WaitForResponseDialog.this);
      }
    });
  }

  @Override
  public void onShow() {
    cancelButton.requestFocus();
  }

  /**
   * Replaces the placeholders in the current text, not in the message template, so a second call
   * finds none and leaves the text as it is. A null device puts the literal "<productName>" in its
   * place.
   */
  public void updateGuide(final SharedDevice device, String userName) {
    guideArea.setText(guideArea.getText().replace("${userName}", userName)
        .replace("${productName}", device != null ? device.getSummary().getProductName() : "<productName>"));
    revalidate();
  }
}
