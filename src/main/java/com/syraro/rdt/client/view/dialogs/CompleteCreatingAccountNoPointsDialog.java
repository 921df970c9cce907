/*
 * A panel shown after account creation when there is no option to buy points, offering only a
 * button that returns to the main view with the stored user name and password. The instruction
 * text is chosen once, in the constructor, from ClientSettings.trialChargePoints: a non-zero value
 * is formatted into the trial message, while zero selects the no-trial message. A later change to
 * that setting does not affect a panel that has already been built. setAccountData must run before
 * the button is pressed; otherwise the listener receives nulls.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public final class CompleteCreatingAccountNoPointsDialog extends TitledPanel {
	/**
	 * Receives the go-to-main callback; checked non-null in the constructor.
	 */
	private final CompleteCreatingAccountNoPointsListener listener;
	private final JButton goToMainButton;
	/**
	 * Filled only by setAccountData and passed unchanged to onGoToMain.
	 */
	private String userName;
	private String password;

	/**
	 * Demo entry point; unlike the other dialogs it uses the JVM default locale, so the text shown
	 * depends on the machine it runs on.
	 */
	public static void main(final String[] args) {
		GuiUtils.setLocale(Locale.getDefault());
		GuiUtils.showFrame(new CompleteCreatingAccountNoPointsDialog(new CompleteCreatingAccountNoPointsListener() {
			@Override
			public void onGoToMain(final CompleteCreatingAccountNoPointsDialog dialog,
					final String userName,
					final String password) {
				System.out.println("onGoToMain");
			}
		}));
	}

	public CompleteCreatingAccountNoPointsDialog(final CompleteCreatingAccountNoPointsListener listener) {
		super(Messages.getMessage("CompleteCreatingAccountWithNoAddPointsPane.title"));

		this.listener = Preconditions.checkNotNull(listener);

		// There is a single content column and row 6 grows, so the button set at "right, bottom"
		// sits in the lower-right corner.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("left:default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,},

				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_ROWSPEC
				}));

		final JLabel messageLable = new JLabel(Messages.getMessage("CompleteCreatingAccountWithNoAddPointsPane.message"));
		add(messageLable, "2, 2");

		final String instructionsString;
		// Any non-zero value, including a negative one, takes the formatted branch, where the
		// value is passed to MessageFormat as argument {0}.
		if (ClientSettings.trialChargePoints != 0) {
			instructionsString = MessageFormat.format(Messages.getMessage("CompleteCreatingAccountWithNoAddPointsPane.instructions"), ClientSettings.trialChargePoints);
		} else {
			instructionsString = Messages.getMessage("CompleteCreatingAccountWithNoAddPointsPane.instructionsWithNoTrial");
		}
		final JTextArea instructionsTextArea = new JTextArea(instructionsString);
		instructionsTextArea.setEditable(false);
		instructionsTextArea.setOpaque(false);
		add(instructionsTextArea, "2, 4");
		goToMainButton = new JButton(Messages.getMessage("CompleteCreatingAccountWithNoAddPointsPane.goToMainButton"));
		GuiUtils.applyMnemonic(goToMainButton);
		add(goToMainButton, "2, 6, right, bottom");

		goToMainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onGoToMain(CompleteCreatingAccountNoPointsDialog.this, userName, password);
			}
		});
	}

	@Override
	public void onShow() {
		goToMainButton.requestFocus();
	}

	/**
	 * Only stores the values; nothing on screen changes, and calling it again overwrites both.
	 */
	public void setAccountData(final String userName, final String password) {
		this.userName = userName;
		this.password = password;
	}

	public interface CompleteCreatingAccountNoPointsListener {
		void onGoToMain(CompleteCreatingAccountNoPointsDialog dialog, String userName, String password);
	}
}
