/*
 * Builds a titled form panel with one text field, a hyperlink-style button and Back/Send buttons,
 * and turns each button press into a call on the SendResetNumberListener given to the constructor.
 * The field is bound to the validator from CheckerUtils.userNameValidator(), and its error appears
 * in an overlay label on the field's right edge. onValidationChanged reads that label to switch
 * the Send button, which starts disabled. Send hands the field's current text to the listener
 * unchanged, and the panel never closes itself.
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
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class SendResetNumberDialog extends TitledPanel {

	/**
	 * Callbacks the panel makes; each receives the panel itself, so one listener can serve several
	 * panels.
	 */
	public static interface SendResetNumberListener {
		void onSendUserName(SendResetNumberDialog dialog);

		void onBack(SendResetNumberDialog dialog);

		void onSendResetNumber(SendResetNumberDialog dialog, String resetNumber);
	}

	private final SendResetNumberListener listener;
	private final JTextField resetNumberField;
	/**
	 * Kept as a field because onValidationChanged asks hasNoError about this label after
	 * construction.
	 */
	private final JLabel overlayLabel;
	private final JButton sendButton;

	/**
	 * Preview entry point: shows the panel in English with a listener that only prints each
	 * callback and its argument.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);

		GuiUtils.showFrame(new SendResetNumberDialog(new SendResetNumberListener() {

			@Override
			public void onSendUserName(SendResetNumberDialog dialog) {
				System.out.println("onSendUserName");
			}

			@Override
			public void onBack(SendResetNumberDialog dialog) {
				System.out.println("onBack");
			}

			@Override
			public void onSendResetNumber(SendResetNumberDialog dialog, String resetNumber) {
				System.out.println(String.format("onSendResetNumber(\"%s\")", resetNumber));
			}
		}));
	}

	public SendResetNumberDialog(SendResetNumberListener listener) {
		super(Messages.getMessage("SendResetNumber.title"));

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
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
		}));

		// create message area
		final JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setText(Messages.getMessage("SendResetNumber.message"));
		// Spans three grid columns (label column, gap, field column) from column 2 to 4; with line
		// wrap on, the text wraps to the width of the growing column 4.
		add(textArea, "2, 2, 3, 1");

		JLabel label_4 = new JLabel(Messages.getMessage("SendResetNumber.usernameLabel"));
		GuiUtils.applyMnemonic(label_4);
		add(label_4, "2, 4, left, default");

		resetNumberField = new OverlayTextField();
		// setLabelFor makes the label's mnemonic move focus into this field.
		label_4.setLabelFor(resetNumberField);
		overlayLabel = new JLabel();
		// The field is wrapped so the overlay label is drawn over its right side; the wrapper, not
		// the field, goes into the grid.
		add(new DefaultOverlayable(resetNumberField, overlayLabel, SwingConstants.RIGHT), "4, 4, fill, default");

		final JideButton sendUsernameLinkButton = new JideButton(Messages.getMessage("SendResetNumber.sendUsernameLink"));
		GuiUtils.applyMnemonic(sendUsernameLinkButton);
		sendUsernameLinkButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		sendUsernameLinkButton.setForeground(Color.BLUE);
		// Not focusable, so tabbing goes from the field straight to the buttons.
		sendUsernameLinkButton.setFocusable(false);
		add(sendUsernameLinkButton, "4, 6, right, default");

		JPanel panel = new JPanel();
		// Empty panel in the only growing row (row 8), so extra height collects here and the
		// button row stays at the bottom.
		add(panel, "2, 8, 3, 1, fill, fill");

		JPanel panel_1 = new JPanel();
		add(panel_1, "2, 10, 3, 1, fill, fill");
		// Inner grid: Back in column 1, Send in column 5, and the growing column 3 between them
		// pushes the two to opposite edges.
		panel_1.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
		}, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
		}));

		final JButton backButton = new JButton(Messages.getMessage("SendResetNumber.backButton"));
		GuiUtils.applyMnemonic(backButton);
		panel_1.add(backButton, "1, 1");

		sendButton = new JButton(Messages.getMessage("SendResetNumber.sendResetNumberButton"));
		GuiUtils.applyMnemonic(sendButton);
		// Disabled until onValidationChanged finds no error on the overlay label.
		sendButton.setEnabled(false);
		panel_1.add(sendButton, "5, 1");

		// bind validator
		bindValidator(resetNumberField, overlayLabel, CheckerUtils.userNameValidator());

		// add listeners
		sendUsernameLinkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// listener here is the constructor parameter, the same object as the field because
				// checkNotNull returned it.
				listener.onSendUserName(SendResetNumberDialog.this);
			}
		});

		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onBack(SendResetNumberDialog.this);
			}
		});

		sendButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The text is passed as typed, without trimming; an empty field gives "".
				listener.onSendResetNumber(SendResetNumberDialog.this, resetNumberField.getText());
			}
		});
	}

	@Override
	void onValidationChanged() {
		// For example, while the overlay label shows a validator message Send is disabled; once
		// the message clears Send is enabled again.
		boolean enabled = hasNoError(overlayLabel);

		sendButton.setEnabled(enabled);
	}

	@Override
	public void onShow() {
		// Puts the caret in the field so the user can type at once.
		resetNumberField.requestFocus();
	}

}
