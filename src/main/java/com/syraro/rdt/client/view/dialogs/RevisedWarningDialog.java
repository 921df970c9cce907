/*
 * Shows a modal, fixed-size notice: a message above the text of /files/warning.txt in a read-only
 * scrolling area, with a single button that closes it. It records no answer, so a caller that
 * opens it with setVisible(true) simply carries on once the user presses next or closes the
 * window. Apart from the resource path and the missing cancel button, its layout and text loading
 * match the agreement dialog.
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

public final class RevisedWarningDialog extends JDialog {

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        RevisedWarningDialog dlg = new RevisedWarningDialog();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Create the dialog.
     */
    public RevisedWarningDialog() {
        setTitle(Messages.getMessage("RevisedWarningDialog.title"));
        setModal(true);

        setSize(512, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // A single growing column. The middle row grows, so the scrolling text takes the spare
        // height, with the message above and the button below.
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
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

        JLabel messageLabel = new JLabel(Messages.getMessage("RevisedWarningDialog.message"));
        getContentPane().add(messageLabel, "2, 2, left, default");

        final JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setBackground(UIManager.getColor("TextArea.background"));
        // Loaded relative to SlaDialog.class, the same lookup the agreement dialog uses.
        textArea.setText(StreamUtils.readUrl(ResourceLocator.findLocalizedResource(SlaDialog.class,
                "/files/warning.txt")));

        JScrollPane scrollPane = new JScrollPane(textArea);
        // A small preferred size keeps the scroll pane from sizing itself to the whole text. The
        // growing row sets its real height within the 512 by 300 window.
        scrollPane.setPreferredSize(new Dimension(100, 100));
        // Resets the caret after loading, so the text opens scrolled to its first line.
        textArea.setCaretPosition(0);
        getContentPane().add(scrollPane, "2, 4, fill, fill");

        JButton nextButton = new JButton(Messages.getMessage("RevisedWarningDialog.nextButton"));
        GuiUtils.applyMnemonic(nextButton);
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only closes the dialog; no choice is stored.
                dispose();
            }
        });
        // Right-aligned in the single column.
        getContentPane().add(nextButton, "2, 6, right, default");
    }
}
