/*
 * Collects a reset number and a new password entered twice, and reports them to a
 * ResetPasswordListener. Each input field is paired with an overlay label at its lower right
 * corner and with a validator through bindValidator. onValidationChanged then enables Reset only
 * when none of the three labels shows an error. The reset number passed to the listener is the one
 * stored by setResetNumber, which stays null if that method was never called.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayPasswordField;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ResetPasswordDialog extends TitledPanel {
    private final ResetPasswordListener listener;

    private final JTextField resetNumberField;
    /**
     * The error labels double as validation state, since onValidationChanged reads them through
     * hasNoError.
     */
    private final JLabel resetNumberError;

    private final JPasswordField newPasswordField;
    private final JLabel newPasswordError;

    private final JPasswordField confirmPasswordField;
    private final JLabel confirmPasswordError;

    private final JButton resetButton;

    /**
     * Supplied from outside through setResetNumber and null until then.
     */
    private String resetNumber;

    /**
     * Preview that prints the values the Reset button would send.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showFrame(new ResetPasswordDialog(new ResetPasswordListener() {
            @Override
            public void onBack(ResetPasswordDialog source) {
                System.out.println("onBack");
            }

            @Override
            public void onResetPassword(ResetPasswordDialog source,
                    String resetNumber, String userId, String password) {
                System.out.println(String.format(
                        "onResetPassword(\"%s\", \"%s\", \"%s\")", resetNumber,
                        userId, password));
            }
        }));
    }

    // the constructor
    public ResetPasswordDialog(ResetPasswordListener listener) {
        super(Messages.getMessage("ResetPassword.title"));
        this.listener = Preconditions.checkNotNull(listener);

        // Column 2 holds labels and column 4 grows with the inputs. Row 10 grows so the button
        // panel in row 12 stays at the bottom.
        setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("fill:default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, }));

        // the first row
        JTextArea messageArea = new JTextArea();
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        // Line wrap lets the long message fit the width of the growing column.
        messageArea.setLineWrap(true);
        messageArea.setText(Messages.getMessage("ResetPassword.message"));
        add(messageArea, "2, 2, 3, 1");

        // the second row
        JLabel resetNumberLabel = new JLabel(
                Messages.getMessage("ResetPassword.resetNumberLabel"));
        GuiUtils.applyMnemonic(resetNumberLabel);
        add(resetNumberLabel, "2, 4, left, default");

        resetNumberField = new OverlayTextField();
        resetNumberLabel.setLabelFor(resetNumberField);
        resetNumberError = new JLabel();
        // The error label is drawn over the field's lower right corner rather than taking a row of
        // its own.
        add(new DefaultOverlayable(resetNumberField, resetNumberError,
                DefaultOverlayable.SOUTH_EAST), "4, 4, fill, default");

        // the third row
        JLabel newPasswordLabel = new JLabel(
                Messages.getMessage("ResetPassword.newPasswordLabel"));
        GuiUtils.applyMnemonic(newPasswordLabel);
        add(newPasswordLabel, "2, 6, left, default");

        newPasswordField = new OverlayPasswordField();
        newPasswordLabel.setLabelFor(newPasswordField);
        newPasswordError = new JLabel();
        add(new DefaultOverlayable(newPasswordField, newPasswordError,
                DefaultOverlayable.SOUTH_EAST), "4, 6, fill, default");

        // the fourth row
        JLabel confirmPasswordLabel = new JLabel(
                Messages.getMessage("ResetPassword.confirmPasswordField"));
        GuiUtils.applyMnemonic(confirmPasswordLabel);
        add(confirmPasswordLabel, "2, 8, left, default");

        confirmPasswordField = new OverlayPasswordField();
        confirmPasswordLabel.setLabelFor(confirmPasswordField);
        confirmPasswordError = new JLabel();
        add(new DefaultOverlayable(confirmPasswordField, confirmPasswordError,
                DefaultOverlayable.SOUTH_EAST), "4, 8, fill, default");

        // spacer
        add(new JPanel(), "2, 10, 3, 1, fill, fill");

        // button panel
        final JPanel buttonPanel = new JPanel();
        add(buttonPanel, "2, 12, 3, 1, fill, fill");
        // Back sits at the left in column 1 and Reset at the right in column 5, with column 3
        // absorbing the width between them.
        buttonPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC },
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC }));

        final JButton backButton = new JButton(
                Messages.getMessage("ResetPassword.backButton"));
        GuiUtils.applyMnemonic(backButton);
        buttonPanel.add(backButton, "1, 1");

        resetButton = new JButton(
                Messages.getMessage("ResetPassword.resetButton"));
        GuiUtils.applyMnemonic(resetButton);
        // Stays disabled until onValidationChanged finds all three fields free of errors.
        resetButton.setEnabled(false);
        buttonPanel.add(resetButton, "5, 1");

        // bind validator for resetNumber text field
        bindValidator(resetNumberField, resetNumberError,
                new TextValidator() {
                    @Override
                    public String validate(String input) {
                        // ResetNumberValidator decides the format. A non-null return is the
                        // message shown in the overlay label.
                        if (!ResetNumberValidator.isValid(input)) {
                            return Messages
                                    .getMessage("ResetPassword.error.invalidResetNumber");
                        }
                        return null;
                    }
                });

        // bind validator for newPassword
        bindValidator(newPasswordField, newPasswordError,
                CheckerUtils.passwordValidator());

        // bind validator for confirmPassword
        bindValidator(confirmPasswordField, confirmPasswordError,
                new TextValidator() {
                    @Override
                    public String validate(String input) {
                        // The confirm field must first pass the same password rule as the new
                        // password and then match it exactly. Two entries that both pass the rule
                        // but differ by one character fail with the mismatch message.
                        String error = CheckerUtils.passwordValidator()
                                .validate(input);
                        if (error != null) {
                            return error;
                        }
                        if (!new String(newPasswordField.getPassword())
                                .equals(new String(confirmPasswordField
                                        .getPassword()))) {
                            return Messages
                                    .getMessage("ResetPassword.error.invalidConfirmPassword");
                        }
                        return null;
                    }
                });

        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ResetPasswordDialog.this.listener
                        .onBack(ResetPasswordDialog.this);
            }
        });
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Arguments go in this order: the stored resetNumber, the text of the reset-number
                // field in the userId slot, and the new password as a String.
                ResetPasswordDialog.this.listener
                        .onResetPassword(ResetPasswordDialog.this,
                                resetNumber, resetNumberField.getText(),
                                new String(newPasswordField.getPassword()));
            }
        });
    }

    @Override
    void onValidationChanged() {
        // Starts true and is ANDed with each check, so any single error keeps Reset disabled.
        // Because &= does not short-circuit, all three labels are always checked.
        boolean ok = true;

        ok &= hasNoError(resetNumberError);
        ok &= hasNoError(newPasswordError);
        ok &= hasNoError(confirmPasswordError);

        resetButton.setEnabled(ok);
    }

    @Override
    public void onShow() {
        resetNumberField.requestFocus();
    }

    /**
     * The value is read when Reset fires rather than when the panel opens, so it must be set
     * before the user presses the button.
     */
    public void setResetNumber(String resetNumber) {
        this.resetNumber = resetNumber;
    }

    /**
     * onBack carries no input. onResetPassword carries the stored reset number, the reset-number
     * field text as userId, and the new password.
     */
    public static interface ResetPasswordListener {
        public void onBack(ResetPasswordDialog source);

        public void onResetPassword(ResetPasswordDialog source,
                String resetNumber, String userId, String password);
    }
}
