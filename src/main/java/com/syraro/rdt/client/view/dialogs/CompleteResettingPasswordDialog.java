/*
 * A confirmation panel shown after a password reset, with wrapped instruction text and one button
 * that reports onGoToLogin to the listener. It has no input fields, so its validation hook does
 * nothing.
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
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JTextArea;

public final class CompleteResettingPasswordDialog extends TitledPanel {
	private final CompleteResettingPasswordListener listener;
	private final JButton goToLoginButton;

	public static void main(final String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new CompleteResettingPasswordDialog(new CompleteResettingPasswordListener() {
			@Override
			public void onGoToLogin(
					final CompleteResettingPasswordDialog dialog) {
				System.out.println("onGoToLogin");
			}
		}));
	}

	/**
	 * The listener is null-checked after the layout is set, but before any handler is attached, so
	 * a null listener still fails before any click can happen.
	 */
	public CompleteResettingPasswordDialog(final CompleteResettingPasswordListener listener) {
		super(Messages.getMessage("CompleteResettingPassword.title"));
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

		this.listener = Preconditions.checkNotNull(listener);

		final JTextArea instructionsTextArea = new JTextArea(Messages.getMessage("CompleteResettingPassword.instructions"));
		instructionsTextArea.setEditable(false);
		instructionsTextArea.setOpaque(false);
		// Line wrap lets the long instructions wrap within the five-column fill span instead of
		// forcing the panel wider.
		instructionsTextArea.setLineWrap(true);
		add(instructionsTextArea, "2, 2, 5, 1, fill, fill");

		goToLoginButton = new JButton(Messages.getMessage("CompleteResettingPassword.goToLoginButton"));
		GuiUtils.applyMnemonic(goToLoginButton);
		// Row 4 grows, which pushes this button in row 6 down to the bottom-right.
		add(goToLoginButton, "6, 6");

		goToLoginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onGoToLogin(CompleteResettingPasswordDialog.this);
			}
		});
	}

	@Override
	void onValidationChanged() {
	}

	@Override
	public void onShow() {
		// Focus goes to the only button, so pressing Enter or Space activates it at once.
		goToLoginButton.requestFocus();
	}

	public interface CompleteResettingPasswordListener {
		void onGoToLogin(CompleteResettingPasswordDialog dialog);
	}
}
