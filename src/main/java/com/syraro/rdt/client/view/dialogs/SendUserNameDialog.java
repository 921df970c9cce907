/*
 * Builds a titled form panel asking for a mail address, with Back and Send buttons that call the
 * SendUserNameListener given to the constructor. Input is checked by an inline validator using
 * MailAddressUtils.isValidMailAddress. A failure puts a localized message in the overlay label on
 * the field, and onValidationChanged enables Send only while hasNoError reports that label clear.
 * Send passes the raw field text as it stands at the moment of the click.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class SendUserNameDialog extends TitledPanel {

	/**
	 * Each callback receives the panel, so the listener can act on the one that fired it.
	 */
	public static interface SendUserNameListener {
		void onBack(SendUserNameDialog dialog);

		void onSendUsername(SendUserNameDialog dialog, String mailAddress);
	}

	private final SendUserNameListener listener;
	private final JTextField mailAddressField;
	private final JLabel overlayLabel;
	private final JButton sendButton;

	/**
	 * Preview entry point in English with a listener that only prints.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);

		GuiUtils.showFrame(new SendUserNameDialog(new SendUserNameListener() {

			@Override
			public void onBack(SendUserNameDialog dialog) {
				System.out.println("onBack");
			}

			@Override
			public void onSendUsername(SendUserNameDialog dialog, String mailAddress) {
				System.out.println(String.format("onSendUsername(\"%s\")", mailAddress));
			}
		}));
	}

	public SendUserNameDialog(SendUserNameListener listener) {
		super(Messages.getMessage("SendUserName.title"));

		// set listener
		this.listener = Preconditions.checkNotNull(listener);

		// create contents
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
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
		}));

		// No line wrap here, so the message keeps its own line breaks and long lines are not
		// wrapped.
		final JTextArea textArea = new JTextArea(Messages.getMessage("SendUserName.message"));
		textArea.setEditable(false);
		textArea.setOpaque(false);
		add(textArea, "2, 2, 3, 1, fill, fill");

		JLabel lblYourMailAddress = new JLabel(Messages.getMessage("SendUserName.mailAddressLabel"));
		GuiUtils.applyMnemonic(lblYourMailAddress);
		// fill stretches the label across column 2 instead of aligning it left.
		add(lblYourMailAddress, "2, 4, fill, default");

		mailAddressField = new OverlayTextField();
		lblYourMailAddress.setLabelFor(mailAddressField);
		overlayLabel = new JLabel();
		add(new DefaultOverlayable(mailAddressField, overlayLabel, SwingConstants.RIGHT), "4, 4, fill, default");
		// Sets only the preferred width; the fill alignment and the growing column 4 still widen
		// the field with the panel.
		mailAddressField.setColumns(10);

		JPanel panel_1 = new JPanel();
		// Row 6 is the growing row and stays empty, so the buttons sit in row 8 at the bottom with
		// the spare height above them.
		add(panel_1, "2, 8, 3, 1, fill, fill");
		panel_1.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
		}, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
		}));

		final JButton backButton = new JButton(Messages.getMessage("SendUserName.backButton"));
		GuiUtils.applyMnemonic(backButton);
		panel_1.add(backButton, "1, 1");

		sendButton = new JButton(Messages.getMessage("SendUserName.sendButton"));
		GuiUtils.applyMnemonic(sendButton);
		// Starts disabled, so nothing can be sent before the validator has passed the field.
		sendButton.setEnabled(false);
		panel_1.add(sendButton, "5, 1");

		// bind validator
		bindValidator(mailAddressField, overlayLabel, new TitledPanel.TextValidator() {

			@Override
			public String validate(String mailAddress) {
				// Any text that isValidMailAddress rejects yields the localized error; returning
				// null marks the text as acceptable.
				if (!MailAddressUtils.isValidMailAddress(mailAddress)) {
					return Messages.getMessage("SendUserName.error.invalidMailAddress");
				}
				return null;
			}
		});

		// add listeners
		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onBack(SendUserNameDialog.this);
			}
		});

		sendButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The address is read from the field at click time, not cached from validation.
				listener.onSendUsername(SendUserNameDialog.this, mailAddressField.getText());
			}
		});
	}

	@Override
	void onValidationChanged() {
		// While the label holds the invalid-address message Send is disabled; when it clears, Send
		// is enabled.
		boolean enabled = hasNoError(overlayLabel);

		sendButton.setEnabled(enabled);
	}

	@Override
	public void onShow() {
		// Focus goes to the address field when the panel is shown.
		mailAddressField.requestFocus();
	}

}
