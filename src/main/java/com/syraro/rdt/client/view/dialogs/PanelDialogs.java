/*
 * Shows a TitledPanel inside a given JDialog as a modal, centred window titled from the panel,
 * with its packed size kept as the minimum.
 */
package com.syraro.rdt.client.view.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public final class PanelDialogs {
    public static void showAsDialog(JDialog dialog, TitledPanel rootPanel) {
        dialog.setTitle(rootPanel.getTitle());
        dialog.getContentPane().add(rootPanel);
        dialog.pack();
        dialog.setMinimumSize(dialog.getSize());
        dialog.setModal(true);
        dialog.setLocationRelativeTo(null);
        // onShow waits for windowOpened because the modal setVisible call below does not return
        // until the dialog closes.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                rootPanel.onShow();
            }
        });
        dialog.setVisible(true);
    }

    private PanelDialogs() {
    }
}
