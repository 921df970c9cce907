/*
 * Shows a modal, fixed-size dialog with a message above the agreement text from /files/sla.txt,
 * displayed in a read-only scrolling area. Accept records acceptance and closes the dialog, while
 * cancel or the window's close button only dispose it. Because the dialog is modal,
 * setVisible(true) returns once it is disposed, and the caller can then ask isAccepted.
 */
package com.syraro.rdt.client.view.dialogs;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.StreamUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.resource.ResourceLocator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class RevisedSlaDialog extends JDialog {

    /**
     * False until the accept button is pressed. Cancel and the window's close button leave it
     * false.
     */
    private boolean accepted;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        // Preview: centres the dialog on screen. The modal setVisible call blocks until a button
        // or the close box disposes it.
        RevisedSlaDialog dlg = new RevisedSlaDialog();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Create the dialog.
     */
    public RevisedSlaDialog() {
        setTitle(Messages.getMessage("RevisedSlaDialog.title"));
        setModal(true);

        setSize(512, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The growing column 2 holds the text and the accept button, and column 4 holds only
        // cancel. Row 4 grows, so the text area takes the spare height.
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
        }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
        }));

        JLabel messageLabel = new JLabel(Messages.getMessage("RevisedSlaDialog.message"));
        // Spans columns 2 to 4, above both buttons.
        getContentPane().add(messageLabel, "2, 2, 3, 1, left, default");

        final JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setBackground(UIManager.getColor("TextArea.background"));
        // The file is looked up through ResourceLocator relative to SlaDialog.class, not this
        // class, and its whole text becomes the area's content.
        textArea.setText(StreamUtils.readUrl(ResourceLocator.findLocalizedResource(SlaDialog.class,
                "/files/sla.txt")));

        JScrollPane scrollPane = new JScrollPane(textArea);
        // A small preferred size stops the scroll pane from asking for the size of the full text.
        // The growing row then gives it whatever height the 512 by 300 window has left.
        scrollPane.setPreferredSize(new Dimension(100, 100));
        // Moves the caret back to the start after setText, so the view opens at the top of the
        // text.
        textArea.setCaretPosition(0);
        getContentPane().add(scrollPane, "2, 4, 3, 1, fill, fill");

        JButton acceptButton = new JButton(Messages.getMessage("RevisedSlaDialog.acceptButton"));
        GuiUtils.applyMnemonic(acceptButton);
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set before dispose, so the flag is already true when the blocked setVisible call
                // returns to the caller.
                accepted = true;
                dispose();
            }
        });
        getContentPane().add(acceptButton, "2, 6, right, default");

        JButton cancelButton = new JButton(Messages.getMessage("RevisedSlaDialog.cancelButton"));
        GuiUtils.applyMnemonic(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes without touching accepted, which stays false.
                dispose();
            }
        });
        getContentPane().add(cancelButton, "4, 6");
    }

    public boolean isAccepted() {
        return this.accepted;
    }
}
