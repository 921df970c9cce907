/*
 * Builds a titled form that lets a user replace a password without any mail step, by typing a
 * username, the old password, a new password and a confirmation. Each field has an error label
 * laid over it and is bound to a validator. The overridden onValidationChanged reads those four
 * labels and enables the reset button only when none of them shows an error. The back and reset
 * buttons report to the ResetPasswordListener given at construction, and the reset call carries
 * the username and both passwords as Strings. The owner can show or hide the expiry notice at the
 * top and clear all fields so the form can be used again.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayPasswordField;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog for reset password without verification mail.
 */
public final class ResetPasswordDialog2 extends TitledPanel {

    /**
     * Receives both button events. The Guava check in the constructor throws NullPointerException
     * at construction for a null listener, rather than failing on the first click.
     */
    private final ResetPasswordListener listener;

    private final OverlayTextField username;
    /**
     * Each error label is drawn over its matching field and holds that field's validation message.
     * onValidationChanged reads all four to decide whether a reset may be sent.
     */
    private final JLabel usernameError;
    private final OverlayPasswordField oldPassword;
    private final JLabel oldPasswordError;
    private final JPasswordField newPassword;
    private final JLabel newPasswordError;
    private final JPasswordField confirmPassword;
    private final JLabel confirmPasswordError;

    /**
     * Starts disabled and is switched only by onValidationChanged, so no reset can be sent before
     * every field has passed its validator.
     */
    private final JButton resetButton;

    /**
     * Notice in the top row, spanning both columns. It is visible by default and is toggled
     * through setExpiredMessageVisible.
     */
    private JLabel expiredLabel;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Stand-alone preview: fixes the locale to English, then shows the panel in a frame with a
        // listener that only prints each callback and its arguments.
        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showFrame(new ResetPasswordDialog2(new ResetPasswordListener() {
            @Override
            public void onBack(ResetPasswordDialog2 source) {
                System.out.println("onBack");
            }

            @Override
            public void onResetPassword3(ResetPasswordDialog2 source, String username, String oldPassword,
                    String newPassword) {
                System.out.println(String.format("onResetPassword(\"%s\", \"%s\", \"%s\")", username, oldPassword,
                        newPassword));
            }
        }));
    }

    /**
     * Create the dialog.
     */
    public ResetPasswordDialog2(final ResetPasswordListener listener) {

        super(Messages.getMessage("ResetPasswordWithoutMail.title"));

        this.listener = Preconditions.checkNotNull(listener);
        // Five columns: the label column 2 and a growing field column 4, with gaps between them.
        // Seventeen rows: the expiry notice at 2, the four fields from 4 to 10, a growing filler
        // at 12, the buttons at 14 and the administrator note at 16.
        setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC,
        }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("fill:default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
        }));

        this.expiredLabel = new JLabel();
        this.expiredLabel.setText(Messages.getMessage("ResetPasswordWithoutMail.expiredMessage"));
        // Spans columns 2 to 4, so the notice is centred across both the label and field columns.
        add(this.expiredLabel, "2, 2, 3, 1, center, fill");

        JLabel usernameLabel = new JLabel(Messages.getMessage("ResetPasswordWithoutMail.usernameLabel"));
        GuiUtils.applyMnemonic(usernameLabel);
        add(usernameLabel, "2, 4, left, default");

        this.username = new OverlayTextField();
        usernameLabel.setLabelFor(this.username);
        this.usernameError = new JLabel();
        // The error label is drawn on top of the text field rather than in a cell of its own,
        // which keeps the grid at one row per field.
        add(new DefaultOverlayable(this.username, this.usernameError, 4), "4, 4, fill, default");

        JLabel oldPasswordLabel = new JLabel(Messages.getMessage("ResetPasswordWithoutMail.oldPasswordLabel"));
        GuiUtils.applyMnemonic(oldPasswordLabel);
        add(oldPasswordLabel, "2, 6, left, default");

        this.oldPassword = new OverlayPasswordField();
        oldPasswordLabel.setLabelFor(this.oldPassword);
        this.oldPasswordError = new JLabel();
        add(new DefaultOverlayable(this.oldPassword, this.oldPasswordError, 4), "4, 6, fill, default");

        JLabel newPasswordLabel = new JLabel(Messages.getMessage("ResetPasswordWithoutMail.newPasswordLabel"));
        GuiUtils.applyMnemonic(newPasswordLabel);
        add(newPasswordLabel, "2, 8, left, default");

        this.newPassword = new OverlayPasswordField();
        newPasswordLabel.setLabelFor(this.newPassword);
        this.newPasswordError = new JLabel();
        add(new DefaultOverlayable(this.newPassword, this.newPasswordError, 4), "4, 8, fill, default");

        JLabel confirmPasswordLabel = new JLabel(
                Messages.getMessage("ResetPasswordWithoutMail.confirmNewPasswordLabel"));
        GuiUtils.applyMnemonic(confirmPasswordLabel);
        add(confirmPasswordLabel, "2, 10, left, default");

        this.confirmPassword = new OverlayPasswordField();
        confirmPasswordLabel.setLabelFor(this.confirmPassword);
        this.confirmPasswordError = new JLabel();
        add(new DefaultOverlayable(this.confirmPassword, this.confirmPasswordError, 4), "4, 10, fill, default");

        // An empty panel in the growing row 12 takes up any extra height, keeping the fields at
        // the top and the buttons and note at the bottom.
        add(new JPanel(), "2, 12, 3, 1, fill, fill");

        JPanel buttonPanel = new JPanel();
        add(buttonPanel, "2, 14, 3, 1, fill, fill");
        // Back sits in column 1 and reset in column 5. The growing column 3 between them pushes
        // the two buttons to opposite edges.
        buttonPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
        }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
        }));

        JLabel noteLabel = new JLabel();
        // nullToEmpty is needed because MessageFormat writes the text "null" for a null argument.
        // With no administrator address set, the address comes out empty instead.
        noteLabel.setText(MessageFormat.format(Messages.getMessage("ResetPasswordWithoutMail.noteMessage"),
                Strings.nullToEmpty(ClientSettings.administratorMailAddress)));
        add(noteLabel, "2, 16, 3, 1, center, fill");

        JButton backButton = new JButton(Messages.getMessage("ResetPasswordWithoutMail.backButton"));
        GuiUtils.applyMnemonic(backButton);
        buttonPanel.add(backButton, "1, 1");

        this.resetButton = new JButton(Messages.getMessage("ResetPasswordWithoutMail.resetButton"));
        GuiUtils.applyMnemonic(resetButton);
        this.resetButton.setEnabled(false);
        buttonPanel.add(resetButton, "5, 1");

        // add onValidationChanged() listeners
        bindValidator(this.username, this.usernameError, CheckerUtils.userNameValidator());
        bindValidator(this.oldPassword, this.oldPasswordError, CheckerUtils.passwordValidator());
        // Applies the shared password rule first and returns its message if there is one. Only a
        // password that passes is then compared with the old password field. The comparison reads
        // both fields' current contents, not the text argument, so identical characters in both
        // fields yield the sameAsOldPassword message.
        bindValidator(this.newPassword, this.newPasswordError, new TextValidator() {
            @Override
            public String validate(String text) {
                String r = CheckerUtils.passwordValidator().validate(text);
                if (r != null) {
                    return r;
                }

                if (new String(newPassword.getPassword()).equals(new String(oldPassword.getPassword()))) {
                    return Messages.getMessage("ResetPasswordWithoutMail.error.sameAsOldPassword");
                }

                return null;
            }
        });
        // Applies the same shared rule first, then requires the confirmation to match the new
        // password character for character. For example, "pass1" against "pass2" gives
        // invalidConfirmPassword. Only this field's label reports the mismatch.
        bindValidator(this.confirmPassword, this.confirmPasswordError, new TextValidator() {
            @Override
            public String validate(String text) {
                String r = CheckerUtils.passwordValidator().validate(text);
                if (r != null) {
                    return r;
                }

                if (!new String(newPassword.getPassword()).equals(new String(confirmPassword.getPassword()))) {
                    return Messages.getMessage("ResetPasswordWithoutMail.error.invalidConfirmPassword");
                }
                return null;
            }
        });

        // add action listeners
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes this panel as the source. No field is read or cleared here.
                listener.onBack(ResetPasswordDialog2.this);
            }
        });
        this.resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Arguments go in the order username, old, new. The password char arrays are
                // copied into Strings at click time. The confirmation is not sent; matching it is
                // left to its validator.
                listener.onResetPassword3(
                        ResetPasswordDialog2.this,
                        ResetPasswordDialog2.this.username.getText(),
                        new String(ResetPasswordDialog2.this.oldPassword.getPassword()),
                        new String(ResetPasswordDialog2.this.newPassword.getPassword()));
            }
        });
    }

    @Override
    void onValidationChanged() {
        // The non-short-circuit & runs every hasNoError call, even after one returns false.
        // Starting from true, the result stays true only when all four labels report no error.
        boolean valid =
                true
                        & hasNoError(this.usernameError)
                        & hasNoError(this.oldPasswordError)
                        & hasNoError(this.newPasswordError)
                        & hasNoError(this.confirmPasswordError);
        this.resetButton.setEnabled(valid);
    }

    @Override
    public void onShow() {
        // Puts keyboard focus on the username field first when the panel is shown.
        this.username.requestFocus();
    }

    public void setExpiredMessageVisible(boolean visible) {
        this.expiredLabel.setVisible(visible);
    }

    public void clearFields() {
        // Empties all four inputs. The visibility of the expiry notice is left unchanged.
        this.username.setText("");
        this.oldPassword.setText("");
        this.newPassword.setText("");
        this.confirmPassword.setText("");
    }

    /**
     * Callbacks for the two buttons. Each receives the panel that raised it as its source.
     */
    public interface ResetPasswordListener {
        void onBack(ResetPasswordDialog2 source);

        /**
         * Called from the reset button with the typed username and the old and new passwords as
         * plain Strings.
         */
        void onResetPassword3(ResetPasswordDialog2 source, String username, String oldPassword, String newPassword);
    }
}
