/*
 * Base panel for the frame's pages: keeps a fixed title, offers show and validation hooks, and
 * ties text fields to validators that mark errors with an icon on a label. Subclasses override
 * onValidationChanged and read the icon state through hasNoError, and the overlay helpers run work
 * over the enclosing JFrame.
 */
package com.syraro.rdt.client.view.dialogs;

import com.jidesoft.swing.OverlayableUtils;
import com.syraro.utils.gui.widgets.BusyOverlay;
import com.syraro.utils.gui.widgets.TaskRunner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

/**
 * Abstract {@link JPanel} to provide functions such as running long processes with overlay, etc.
 */
public abstract class TitledPanel extends JPanel {
    private final String title;

    public TitledPanel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Registers the listener, then validates once so the label reflects the field's starting text
     * before any edit.
     */
    final void bindValidator(final JTextField field, final JLabel errorLabel, final TextValidator validator) {
        field.getDocument().addDocumentListener(new DocumentChangeAdapter() {
            @Override
            void documentChanged(DocumentEvent e) {
                validateField(field, errorLabel, validator);
            }
        });
        validateField(field, errorLabel, validator);
    }

    /**
     * A null result clears the icon; any string shows the error icon and becomes its tooltip.
     * onValidationChanged runs after every validation, pass or fail.
     */
    void validateField(JTextField field, JLabel errorLabel, TextValidator validator) {
        String error = validator.validate(field.getText());
        if (error == null) {
            errorLabel.setIcon(null);
        } else {
            errorLabel.setIcon(OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_error.png"));
            errorLabel.setToolTipText(error);
        }
        onValidationChanged();
    }

    void onValidationChanged() {
    }

    public void onShow() {
    }

    /**
     * True when the label carries no error icon, the state validateField leaves for a passing
     * field.
     */
    final boolean hasNoError(JLabel label) {
        return label.getIcon() == null;
    }

    /**
     * The panel's root must be a JFrame, or the cast fails.
     */
    public void runWithOverlay(Runnable runnable) {
        BusyOverlay.runLongOperation((JFrame) SwingUtilities.getRoot(this), runnable);
    }

    public void runWithOverlay(TaskRunner runner) {
        BusyOverlay.runLongOperation((JFrame) SwingUtilities.getRoot(this), runner);
    }

    /**
     * The panel's root must be a CardFrame, or the cast fails.
     */
    public CardFrame getFrame() {
        return (CardFrame) SwingUtilities.getRoot(this);
    }

    /**
     * Returns null for valid text, or the error message to show as a tooltip.
     */
    interface TextValidator {
        String validate(String text);
    }
}
