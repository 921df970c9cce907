/*
 * Lets the user pick a rental or extension length for a named device from eight choices that are
 * multiples of a step in minutes. The constructor picks the title, message and labels by
 * RentalType and builds the choice labels. The Apply handler turns the selected index back into
 * minutes with the same step, so the labels and the result agree. Cancel and Apply both just
 * notify the RentalTimeListener.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RentalTimeDialog extends TitledPanel {

    /**
     * onApply receives the chosen length in minutes, not the label text.
     */
    public static interface RentalTimeListener {
        public void onApply(RentalTimeDialog source, int minutes);

        public void onCancel(RentalTimeDialog source);
    }

    public static enum RentalType {
        RENT, EXTEND
    }

    private final RentalTimeListener listener;

    private JComboBox timeComboBox;

    /**
     * Preview of an extension dialog for a sample device with 30-minute steps.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showFrame(new RentalTimeDialog(new RentalTimeListener() {
            @Override
            public void onApply(RentalTimeDialog source, int minutes) {
                System.out.println("onApply(\"" + minutes + "\")");
            }

            @Override
            public void onCancel(RentalTimeDialog source) {
                System.out.println("onCancel");
            }

        }, RentalType.EXTEND, 30, "Device001"));
    }

    public RentalTimeDialog(RentalTimeListener listener, RentalType type, final int step, String deviceName) {
        // RENT picks the rent title, and any other value, EXTEND included, picks the extend one,
        // matching the branch below.
        super(type == RentalType.RENT ? Messages
                .getMessage("RentalTimeDialog.rent.title") : Messages
                .getMessage("RentalTimeDialog.extend.title"));
        this.listener = Preconditions.checkNotNull(listener);

        String message;
        String timeLabel;
        String applyLabel;
        String cancelLabel;
        if (type == RentalType.RENT) {
            // The device name fills the first argument of the message pattern.
            message = MessageFormat.format(Messages
                    .getMessage("RentalTimeDialog.rent.message"), deviceName);
            timeLabel = Messages.getMessage("RentalTimeDialog.rent.timeLabel");
            applyLabel = Messages
                    .getMessage("RentalTimeDialog.rent.applyLabel");
            cancelLabel = Messages
                    .getMessage("RentalTimeDialog.rent.cancelLabel");
        } else {
            message = MessageFormat.format(Messages
                    .getMessage("RentalTimeDialog.extend.message"), deviceName);
            timeLabel = Messages
                    .getMessage("RentalTimeDialog.extend.timeLabel");
            applyLabel = Messages
                    .getMessage("RentalTimeDialog.extend.applyLabel");
            cancelLabel = Messages
                    .getMessage("RentalTimeDialog.extend.cancelLabel");
        }

        LinkedList<String> timeList = Lists.newLinkedList();
        // Builds eight labels from the step. For example, step 30 gives 30, 60, ... 240, each
        // formatted through the timeListElement pattern.
        for (int i = 1; i <= 8; i++) {
            timeList.add(MessageFormat.format(Messages
                    .getMessage("RentalTimeDialog.timeListElement"), i * step));
        }

        setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        // Row 6 grows as a spacer between the time selector and the buttons in row 8. Columns 4
        // and 6 hold the buttons and are at least 60 dlu wide each.
        panel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("max(50dlu;default):grow"),
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("max(60dlu;default)"),
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("max(60dlu;default)"),
                FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("fill:max(10dlu;min):grow"),
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("fill:default"),
                FormFactory.RELATED_GAP_ROWSPEC }));
        add(panel, BorderLayout.CENTER);

        // the first row
        JTextArea messageArea = new JTextArea();
        messageArea.setText(message);
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        // A read-only, transparent text area lets the message blend into the panel, and it spans
        // columns 2 to 6.
        panel.add(messageArea, "2, 2, 5, 1, fill, fill");

        // the second row
        JLabel timeLabelComponent = new JLabel(timeLabel);
        GuiUtils.applyMnemonic(timeLabelComponent);
        panel.add(timeLabelComponent, "2, 4, right, default");

        timeComboBox = new JComboBox();
        GuiUtils.applyMnemonic(timeComboBox);
        panel.add(timeComboBox, "4, 4, 3, 1, fill, default");
        // A DefaultComboBoxModel built from a non-empty array starts with its first item selected,
        // so one step is the default choice.
        timeComboBox.setModel(new DefaultComboBoxModel(timeList
                .toArray(new String[0])));

        // the fourth row

        JButton applyButton = new JButton(applyLabel);
        GuiUtils.applyMnemonic(applyButton);
        panel.add(applyButton, "4, 8, fill, default");

        JButton cancelButton = new JButton(cancelLabel);
        GuiUtils.applyMnemonic(cancelButton);
        panel.add(cancelButton, "6, 8, fill, default");

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                RentalTimeDialog.this.listener.onCancel(RentalTimeDialog.this);
            }
        });

        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 is one step. For example, step 30 with the third item (index 2) selected
                // gives (2 + 1) * 30 = 90 minutes.
                int minutes = (timeComboBox.getSelectedIndex() + 1) * step;
                RentalTimeDialog.this.listener.onApply(RentalTimeDialog.this,
                        minutes);
            }
        });
    }

    @Override
    public void onShow() {
        // Focus goes to the time selector so the keyboard can change the length right away.
        timeComboBox.requestFocus();
    }
}
