/*
 * A panel that confirms a user name was sent, offering a back button and a go-to-login button,
 * each forwarded to the listener with the dialog itself. The message area first shows the raw
 * message pattern; setUsername replaces it with the same pattern formatted through MessageFormat,
 * with the user name as argument {0}. Until setUsername is called, the pattern's placeholder
 * appears unformatted.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JTextArea;

public final class CompleteSendingUsernameDialog extends TitledPanel {
	private final CompleteSendingUsernameListener listener;
	/**
	 * Kept as a field because setUsername rewrites its text after construction.
	 */
	private final JTextArea messageArea;
	private final JButton goToLoginButton;

	public static void main(final String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new CompleteSendingUsernameDialog(new CompleteSendingUsernameListener() {
			@Override
			public void onBack(final CompleteSendingUsernameDialog dialog) {
				System.out.println("onBack");
			}

			@Override
			public void onGoToLogin(
					final CompleteSendingUsernameDialog dialog) {
				System.out.println("onGoToLogin");
			}
		}));
	}

	public CompleteSendingUsernameDialog(final CompleteSendingUsernameListener listener) {
		super(Messages.getMessage("CompleteSendingUsername.title"));
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,}));

		// Checked after the layout is set but before any handler is attached, so a null listener
		// fails before any click can happen.
		this.listener = Preconditions.checkNotNull(listener);

		messageArea = new JTextArea(Messages.getMessage("CompleteSendingUsername.message"));
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		add(messageArea, "2, 2, 5, 1, fill, fill");

		// Back sits in column 2 on the left and go-to-login in column 6 on the right, both in row
		// 6 below the growing row 4.
		final JButton backButton = new JButton(GuiUtils.localize(Messages.getMessage("CompleteSendingUsername.backButton")));
		GuiUtils.applyMnemonic(backButton);
		add(backButton, "2, 6");

		goToLoginButton = new JButton(GuiUtils.localize(Messages.getMessage("CompleteSendingUsername.goToLoginButton")));
		GuiUtils.applyMnemonic(goToLoginButton);
		add(goToLoginButton, "6, 6");

		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onBack(CompleteSendingUsernameDialog.this);
			}
		});
		goToLoginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onGoToLogin(CompleteSendingUsernameDialog.this);
			}
		});
	}

	@Override
	void onValidationChanged() {
	}

	@Override
	public void onShow() {
		// Initial focus goes to go-to-login rather than back.
		goToLoginButton.requestFocus();
	}

	public void setUsername(final String username) {
		// The pattern is re-read on each call, so calling it again fully replaces the earlier
		// name. Under MessageFormat rules a single quote in the pattern starts quoted text and
		// must be doubled to appear literally; a null user name is formatted as the text "null".
		messageArea.setText(MessageFormat.format(Messages.getMessage("CompleteSendingUsername.message"), username));
	}

	public interface CompleteSendingUsernameListener {
		void onBack(CompleteSendingUsernameDialog dialog);
		void onGoToLogin(CompleteSendingUsernameDialog dialog);
	}
}
