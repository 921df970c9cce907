/*
 * Modal dialog showing open-source license notices from a text resource in a scrolling,
 * non-wrapping text area, with a close button that disposes it. The text is read once, in the
 * constructor.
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A dialog to show Open-source licenses of used libraries.
 */
public final class OpenSourceLicensesDialog extends JDialog {
    /**
     * Demo entry point that opens the dialog without an owner, centred on the screen, in the
     * English locale.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        OpenSourceLicensesDialog aboutDialog = new OpenSourceLicensesDialog(null);
        aboutDialog.setLocationRelativeTo(null);
        aboutDialog.setVisible(true);
    }

    public OpenSourceLicensesDialog(Window owner) {
        super(owner);
        setTitle(Messages.getMessage("AboutUsedOpenSourceSoftwareDialog.title"));
        setModal(true);
        // Sized directly rather than packed, so the layout fills a 450 by 300 window.
        setSize(450, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("default:grow"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, }));

        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(false);
        textArea.setBackground(UIManager.getColor("TextArea.background"));
        // The text comes from the resource that ResourceLocator finds for /files/oss.txt relative
        // to this class and is read whole into the area.
        textArea.setText(StreamUtils.readUrl(ResourceLocator.findLocalizedResource(OpenSourceLicensesDialog.class, "/files/oss.txt")));
        JScrollPane scrollPane = new JScrollPane(textArea);
        // A small preferred size stops the long text from dictating the layout's default size; the
        // growing row and column then stretch the scroll pane to fill the dialog.
        scrollPane.setPreferredSize(new Dimension(100, 100));
        // Moves the caret to the start so the view opens at the top of the text.
        textArea.setCaretPosition(0);
        getContentPane().add(scrollPane, "2, 2, fill, fill");

        JButton closeButton = new JButton(Messages.getMessage("AboutUsedOpenSourceSoftwareDialog.closeButton"));
        GuiUtils.applyMnemonic(closeButton);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Disposes rather than hides, matching the dialog's close operation.
                dispose();
            }
        });
        getContentPane().add(closeButton, "2, 4, right, default");
    }
}
