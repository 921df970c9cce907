/*
 * Shows a confirmation-code entry form for a pending request and passes every button action to a
 * Listener. setPendingRequest stores the username, verification id and mail address, and the
 * onSendAgain and onInput2 callbacks pass these back unchanged. Until setPendingRequest is called,
 * username and verificationId stay null and reach the callbacks as null. A validator bound to the
 * code field sets the overlaid status label, and onValidationChanged turns that status into the
 * enabled state of the input button.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * メール確認コード入力パネル.
 */
public final class ConfirmationCodePanel extends TitledPanel {

	/**
	 * Checked non-null in the constructor, so the button handlers call it without a further check.
	 */
	private final Listener listener;

	private final JTextArea messageArea;

	private final JTextField codeField;

	private final JLabel codeStatusLabel;

	private final JButton inputButton;

	/**
	 * Set only by setPendingRequest and read only when a callback fires, so the values sent are
	 * those of the most recent call.
	 */
	private String username;
	private String verificationId;
	/**
	 * Written together with the message text in showMailAddress, so the address shown is the one
	 * sent with onSendAgain.
	 */
	private String mailAddress;

	/**
	 * Opens the panel in a frame with the English locale and a listener that prints each callback,
	 * so the layout and button enabling can be tried on their own.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new ConfirmationCodePanel(new Listener() {

			@Override
			public void onSendAgain(ConfirmationCodePanel panel, String username, String verificationId, String mailAddress) {
				System.out.println(String.format("onSendConfirmationCodeAgain(\"%s\", \"%s\", \"%s\")", username, verificationId, mailAddress));
			}

			@Override
			public void onBack(ConfirmationCodePanel panel) {
				System.out.println("onBack");
			}

			@Override
			public void onInput2(ConfirmationCodePanel panel, String username, String verificationId, String code) {
				System.out.println(String.format("onInput(\"%s\", \"%s\", \"%s\")", username, verificationId, code));
			}

		}));
	}


	/**
	 * ConfirmationCodePanelを生成する.
	 */
	public ConfirmationCodePanel(Listener listener) {
		super(Messages.getMessage("InputConfirmationCode.title"));

		this.listener = Preconditions.checkNotNull(listener);

		// Labels go in column 2 and the field in the growing column 4. Rows 2, 4, 6 and 10 hold
		// the message, code, resend link and buttons, and row 8 grows so the buttons stay at the
		// bottom.
		setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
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
						FormFactory.RELATED_GAP_ROWSPEC,}));

		messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		// Fills both mailAddress and the message area at construction; setPendingRequest later
		// overwrites both through the same method.
		showMailAddress("dummy@example.com");
		add(messageArea, "2, 2, 3, 1");

		final JLabel codeLabel = new JLabel(Messages.getMessage("InputConfirmationCode.confirmationCodeLabel"));
		GuiUtils.applyMnemonic(codeLabel);
		add(codeLabel, "2, 4, right, default");

		// The field is wrapped in a DefaultOverlayable with the status label in its south-east
		// corner, where the validator's result appears.
		codeField = new OverlayTextField();
		codeLabel.setLabelFor(codeField);
		codeStatusLabel = new JLabel();
		add(new DefaultOverlayable(codeField, codeStatusLabel, DefaultOverlayable.SOUTH_EAST),
				"4, 4, fill, default");

		final JideButton sendAgainButton = new JideButton(Messages.getMessage("InputConfirmationCode.sendAgainButton"));
		GuiUtils.applyMnemonic(sendAgainButton);
		// Styled as a blue hyperlink and not focusable, so keyboard focus skips it.
		sendAgainButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		sendAgainButton.setForeground(Color.BLUE);
		sendAgainButton.setFocusable(false);
		add(sendAgainButton, "4, 6, right, default");

		final JPanel buttonPanel = new JPanel();
		add(buttonPanel, "2, 10, 3, 1, fill, fill");
		buttonPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,},
				new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,}));

		final JButton backButton = new JButton(Messages.getMessage("InputConfirmationCode.backButton"));
		GuiUtils.applyMnemonic(backButton);
		buttonPanel.add(backButton, "1, 1");

		inputButton = new JButton(Messages.getMessage("InputConfirmationCode.inputButton"));
		GuiUtils.applyMnemonic(inputButton);
		// Stays disabled until onValidationChanged finds no error on the code status label.
		inputButton.setEnabled(false);
		buttonPanel.add(inputButton, "5, 1");

		// Returns null in the branch where ResetNumberValidator accepts the text, and the
		// localized error message otherwise.
		bindValidator(codeField, codeStatusLabel, new TextValidator() {
			@Override
			public String validate(final String text) {
				if (!ResetNumberValidator.isValidConfirmationCode(text)) {
					return Messages.getMessage("InputConfirmationCode.error.invalidConfirmationCode");
				} else {
					return null;
				}
			}
		});

		sendAgainButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onSendAgain(ConfirmationCodePanel.this, username, verificationId, mailAddress);
			}
		});

		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onBack(ConfirmationCodePanel.this);
			}

		});

		inputButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Sends the field text as typed, untrimmed, with the stored request identifiers.
				listener.onInput2(ConfirmationCodePanel.this, username, verificationId, codeField.getText());
			}
		});

	}

	@Override
	void onValidationChanged() {
		// Starts from true and ANDs in each condition; with a single check the result equals
		// hasNoError for the code label.
		boolean enabled = true;
		enabled &= hasNoError(codeStatusLabel);
		inputButton.setEnabled(enabled);
	}


	@Override
	public void onShow() {
		codeField.requestFocus();
	}


	/**
	 * Stores the identifiers and refreshes the displayed address; call it before the panel is used
	 * so the callbacks carry this request's values.
	 */
	public void setPendingRequest(String username, String verificationId, String mailAddress) {
		this.username = username;
		this.verificationId = verificationId;
		showMailAddress(mailAddress);
	}


	private void showMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
		// The address is passed as argument 0 to the localized MessageFormat pattern.
		messageArea.setText(MessageFormat.format(Messages.getMessage("InputConfirmationCode.message"), mailAddress));
	}


	/**
	 * Callbacks for the resend link, back button and input button; each receives the panel itself
	 * as its first argument.
	 */
	public static interface Listener {

		public void onSendAgain(ConfirmationCodePanel panel, String username, String verificationId, String mailAddress);

		public void onBack(ConfirmationCodePanel panel);

		public void onInput2(ConfirmationCodePanel panel, String username, String verificationId, String code);

	}

}
