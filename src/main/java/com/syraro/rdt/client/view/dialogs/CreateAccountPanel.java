/*
 * Builds a sign-up form with username, mail address, password, password confirmation and an
 * agreement check box, and reports user actions to a Listener. Each text field has a bound
 * validator whose result appears on an overlaid status label. onValidationChanged enables the
 * register button only when all four labels show no error and the box is checked. Username
 * availability is checked on demand: the check button first validates locally, then hands the
 * listener a WriteableProperty whose later value updates the username label. Every password edit
 * also re-validates the confirmation field, whose result depends on both fields.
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
import com.jidesoft.swing.OverlayableUtils;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.Executors2;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.WriteableProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class CreateAccountPanel extends TitledPanel {

	/**
	 * Checked non-null in the constructor; every button handler calls it.
	 */
	private final Listener listener;
	private final JTextField usernameField;
	/**
	 * Status labels overlaid on their fields; onValidationChanged reads all four to decide whether
	 * registration is allowed.
	 */
	private final JLabel usernameStatusLabel;
	private final JLabel mailAddressStatusLabel;
	private final JLabel passwordStatusLabel;
	private final JLabel confirmPasswordStatusLabel;
	private final JCheckBox agreeCheckBox;
	private final JButton registerButton;


	/**
	 * Demo harness whose listener prints each call and answers every username check with true. The
	 * check handler treats true as an existing name, so the warning path is what appears.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new CreateAccountPanel(new Listener() {

			@Override
			public void onCheckUsername2(final CreateAccountPanel panel, String username, final WriteableProperty<Boolean> result) {
				System.out.println("onCheckUsername(\"" + username + "\")");
				result.setValue(true);
			}

			@Override
			public void onShowSla(CreateAccountPanel panel) {
				System.out.println("onShowSla");
			}

			@Override
			public void onBack(CreateAccountPanel panel) {
				System.out.println("onBack");
			}

			@Override
			public void onCreateNewUser2(CreateAccountPanel panel, String userName, String mailAddress, String password) {
				System.out.println("onCreateNewUser(\"" + userName + "\", \"" + mailAddress + "\", \"" + password + "\")");
			}

		}));
	}

	public CreateAccountPanel(Listener listener) {
		super(Messages.getMessage("CreateAccount.title"));
		this.listener = Preconditions.checkNotNull(listener);

		// Labels sit in column 2, fields in the growing column 4 (minimum 90dlu), and the
		// check-username and SLA buttons in column 6. Row 12 grows so that button row 14 stays at
		// the bottom.
		FormLayout formLayout = new FormLayout(
				new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("90dlu:grow"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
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
						FormFactory.RELATED_GAP_ROWSPEC,});
		setLayout(formLayout);

		JLabel usernameLabel = new JLabel(Messages.getMessage("CreateAccount.newUsernameLabel"));
		GuiUtils.applyMnemonic(usernameLabel);
		add(usernameLabel, "2, 2, left, default");

		usernameField = new OverlayTextField();
		usernameLabel.setLabelFor(usernameField);
		usernameStatusLabel = new JLabel();
		// The username field spans column 4 only, leaving column 6 for the check button; the other
		// fields span columns 4 to 6.
		add(new DefaultOverlayable(usernameField, usernameStatusLabel, DefaultOverlayable.SOUTH_EAST),
				"4, 2, 1, 1, fill, default");

		JButton checkUsernameButton = new JButton(Messages.getMessage("CreateAccount.checkUsernameButton"));
		GuiUtils.applyMnemonic(checkUsernameButton);
		add(checkUsernameButton, "6, 2, right, default");

		JLabel mailAddressLabel = new JLabel(Messages.getMessage("CreateAccount.mailAddressLabel"));
		GuiUtils.applyMnemonic(mailAddressLabel);
		add(mailAddressLabel, "2, 4, left, default");

		final JTextField mailAddressField = new OverlayTextField();
		mailAddressLabel.setLabelFor(mailAddressField);
		mailAddressStatusLabel = new JLabel();
		add(new DefaultOverlayable(mailAddressField, mailAddressStatusLabel, DefaultOverlayable.SOUTH_EAST),
				"4, 4, 3, 1, fill, default");
		mailAddressField.setColumns(10);

		JLabel passwordLabel = new JLabel(Messages.getMessage("CreateAccount.passwordLabel"));
		GuiUtils.applyMnemonic(passwordLabel);
		add(passwordLabel, "2, 6, left, default");

		final JPasswordField passwordField = new OverlayPasswordField();
		passwordLabel.setLabelFor(passwordField);
		passwordStatusLabel = new JLabel();
		add(new DefaultOverlayable(passwordField, passwordStatusLabel, DefaultOverlayable.SOUTH_EAST),
				"4, 6, 3, 1, fill, default");

		JLabel confirmPasswordLabel = new JLabel(Messages.getMessage("CreateAccount.confirmPasswordLabel"));
		GuiUtils.applyMnemonic(confirmPasswordLabel);
		add(confirmPasswordLabel, "2, 8, left, default");

		final JPasswordField confirmPasswordField = new OverlayPasswordField();
		confirmPasswordLabel.setLabelFor(confirmPasswordField);
		confirmPasswordStatusLabel = new JLabel();
		add(new DefaultOverlayable(confirmPasswordField, confirmPasswordStatusLabel, DefaultOverlayable.SOUTH_EAST),
				"4, 8, 3, 1, fill, default");

		agreeCheckBox = new JCheckBox(Messages.getMessage("CreateAccount.agreeSlaCheckBox"));
		GuiUtils.applyMnemonic(agreeCheckBox);
		add(agreeCheckBox, "4, 10");

		JButton showSlaButton = new JButton(Messages.getMessage("CreateAccount.viewSlaButton"));
		GuiUtils.applyMnemonic(showSlaButton);
		add(showSlaButton, "6, 10, right, default");

		// Empty panel in the growing row 12 that takes up spare height above the buttons.
		JPanel panel = new JPanel();
		add(panel, "2, 12, 5, 1, fill, fill");

		JPanel buttonPanel = new JPanel();
		add(buttonPanel, "2, 14, 5, 1, fill, fill");
		buttonPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,},
				new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,}));

		JButton backButton = new JButton(Messages.getMessage("CreateAccount.backButton"));
		GuiUtils.applyMnemonic(backButton);
		buttonPanel.add(backButton, "1, 1");

		registerButton = new JButton(Messages.getMessage("CreateAccount.registerButton"));
		GuiUtils.applyMnemonic(registerButton);
		// Starts disabled; only onValidationChanged turns it on.
		registerButton.setEnabled(false);
		buttonPanel.add(registerButton, "5, 1");

		// Username syntax is bound like the other fields; availability is checked only through the
		// check button below.
		bindValidator(usernameField, usernameStatusLabel, CheckerUtils.userNameValidator());

		checkUsernameButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Final because the anonymous property listener below also uses it as the dialog
				// title.
				final String title = Messages.getMessage("CreateAccount.error.aboutUsername");
				String username = usernameField.getText();
				// The local check runs first, so an invalid name never reaches the listener. In
				// that case the error icon and tooltip are set directly and the button state is
				// recomputed.
				if (!ResetNumberValidator.isValidUserName(username)) {
					final String message = Messages.getMessage("CreateAccount.error.invalidUsername");
					JOptionPane.showMessageDialog(CreateAccountPanel.this,
							message, title, JOptionPane.WARNING_MESSAGE);
					usernameStatusLabel.setIcon(OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_error.png"));
					usernameStatusLabel.setToolTipText(message);
					onValidationChanged();
				} else {
					// setExecutor returns the property to use, and the listener is attached to
					// that returned object rather than to tmp_result. Each click builds its own
					// property and listener.
					DefaultWriteableProperty<Boolean> tmp_result = new DefaultWriteableProperty<Boolean>(null, "result", null);
					final WriteableProperty<Boolean> result = tmp_result.setExecutor(Executors2.GUI_THREAD);
					result.addListener(new PropertyListener<Boolean>() {
						@Override
						public void propertyChanged(PropertyChange<Boolean> change) {
							// true means the name is taken, giving a warning dialog and the error
							// icon. false means it is free, giving an information dialog and
							// clearing the icon. Either way the register button state is
							// recomputed.
							if (change.getNewValue()) {
								final String message = Messages.getMessage("CreateAccount.error.existedUsername");
								JOptionPane.showMessageDialog(CreateAccountPanel.this,
										message, title, JOptionPane.WARNING_MESSAGE);
								usernameStatusLabel.setIcon(OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_error.png"));
								usernameStatusLabel.setToolTipText(message);
							} else {
								final String message = Messages.getMessage("CreateAccount.message.validUsername");
								JOptionPane.showMessageDialog(CreateAccountPanel.this,
										message, title, JOptionPane.INFORMATION_MESSAGE);
								usernameStatusLabel.setIcon(null);
							}
							onValidationChanged();
						}
					});
					// The listener answers by setting result; the label and dialogs change only
					// when it does.
					listener.onCheckUsername2(CreateAccountPanel.this, username, result);
				}
			}

		});

		// Returns null when ResetNumberValidator accepts the address, otherwise the
		// invalid-address message.
		bindValidator(mailAddressField, mailAddressStatusLabel, new TextValidator() {

			@Override
			public String validate(String text) {
				if (!ResetNumberValidator.isValidMailAddress(text)) {
					return Messages.getMessage("CreateAccount.error.invalidMailAddress");
				} else {
					return null;
				}
			}

		});

		// Shared by the confirmation field's binding and the password field's validator. It first
		// applies the password rules to the confirmation text, so a confirmation that breaks those
		// rules shows that rule's message. Only when the rules pass does it compare the two
		// fields, where any one differing character gives the not-same message.
		final TextValidator confirmPasswordValidator = new TextValidator() {

			@Override
			public String validate(String text) {
				String msg = CheckerUtils.passwordValidator().validate(text);
				if (msg != null) {
					return msg;
				}
				// Reads both fields directly instead of the text argument, so the result is
				// correct whichever field triggered validation.
				if (!new String(passwordField.getPassword()).equals(new String(confirmPasswordField.getPassword()))) {
					return Messages.getMessage("CreateAccount.error.notSamePassword");
				} else {
					return null;
				}
			}

		};

		bindValidator(passwordField, passwordStatusLabel, new TextValidator() {

			@Override
			public String validate(String text) {
				// Re-validate because the two fields must be same.
				validateField(confirmPasswordField, confirmPasswordStatusLabel, confirmPasswordValidator);
				// Only the password rules decide this field's own status; a mismatch is shown on
				// the confirmation label instead.
				String msg = CheckerUtils.passwordValidator().validate(text);
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			}

		});

		bindValidator(confirmPasswordField, confirmPasswordStatusLabel, confirmPasswordValidator);

		// The check box has no validator, so each change recomputes the button state directly.
		agreeCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				onValidationChanged();
			}

		});

		showSlaButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CreateAccountPanel.this.listener.onShowSla(CreateAccountPanel.this);
			}

		});

		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CreateAccountPanel.this.listener.onBack(CreateAccountPanel.this);
			}

		});

		registerButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Sends the field texts as typed, with the password char array turned into a
				// String for the callback.
				CreateAccountPanel.this.listener.onCreateNewUser2(CreateAccountPanel.this,
						usernameField.getText(),
						mailAddressField.getText(),
						new String(passwordField.getPassword()));
			}

		});
	}

	@Override
	void onValidationChanged() {
		// All four status labels must be error-free and the agreement box ticked; any single
		// failure keeps register disabled.
		boolean enabled = true;
		enabled &= hasNoError(usernameStatusLabel);
		enabled &= hasNoError(mailAddressStatusLabel);
		enabled &= hasNoError(passwordStatusLabel);
		enabled &= hasNoError(confirmPasswordStatusLabel);
		enabled &= agreeCheckBox.isSelected();
		registerButton.setEnabled(enabled);
	}

	@Override
	public void onShow() {
		// Places the caret in the username field when the panel is shown.
		usernameField.requestFocus();
	}

	/**
	 * onCheckUsername2 must set result, true for an existing name and false for a free one, as
	 * read by the check handler; the other methods report button clicks.
	 */
	public static interface Listener {

		public void onCheckUsername2(CreateAccountPanel panel, String username, WriteableProperty<Boolean> result);

		public void onShowSla(CreateAccountPanel panel);

		public void onBack(CreateAccountPanel panel);

		public void onCreateNewUser2(CreateAccountPanel panel, String username, String mailAddress, String password);

	}

}
