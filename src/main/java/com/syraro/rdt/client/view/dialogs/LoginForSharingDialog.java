/*
 * Login panel for connecting to a sharing host by name or IP address, with username, password and
 * remember-me. Each of the three fields has a validator bound through TitledPanel with an overlay
 * hint, and onValidationChanged enables login only while all three hints are free of errors. The
 * login button passes the current texts and check-box state to the single LoginForSharingListener.
 * fillCredentials prefills host and username, then moves focus to the first field that is still
 * empty.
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public final class LoginForSharingDialog extends TitledPanel {

	/**
	 * Single callback carrying the host text, the username, the password as a String and the
	 * remember-me state.
	 */
	public interface LoginForSharingListener {

		void onLogin( LoginForSharingDialog dialog, String host, String username, String password, boolean rememberMe);

	}

	private final LoginForSharingListener listener;

	/**
	 * Overlay hint for the host field, one of the three that onValidationChanged reads.
	 */
	private final JLabel hostHint;
	private final JTextField hostField;
	private final JLabel usernameHint;
	private final JTextField usernameField;
	private final JLabel passwordHint;
	private final JPasswordField passwordField;
	/**
	 * Starts disabled and then follows onValidationChanged.
	 */
	private final JButton loginButton;

	/**
	 * Preview harness that prints the login values, password included, to standard output.
	 */
	public static void main(String[] args) {
		com.syraro.utils.gui.GuiUtils.setLocale( Locale.ENGLISH);
		final LoginForSharingDialog dialog = new LoginForSharingDialog( new LoginForSharingDialog.LoginForSharingListener() {
			
			@Override
			public void onLogin( final com.syraro.rdt.client.view.dialogs.LoginForSharingDialog dialog, final String host, final String username, final String password, final boolean rememberMe) {
				System.out.println( "onLogin(\"" + host + "\", \"" + username + "\", \"" + password + "\", " + rememberMe + ")");
			}
		});
		com.syraro.utils.gui.GuiUtils.showFrame( dialog);
	}

	public LoginForSharingDialog( final LoginForSharingDialog.LoginForSharingListener listener) {
		super( Messages.getMessage( "LoginForSharing.title"));
		
		this.listener = Preconditions.checkNotNull( listener);
		
		// The field column is at least 220 pixels wide and grows. Row 10 is a growing gap of at
		// least 12 pixels between the check box and the login button in row 12.
		setLayout( new FormLayout( new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("max(220px;min):grow"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("max(12px;min):grow"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC }));
		
		final JLabel hostLabel = new JLabel( Messages.getMessage( "LoginForSharing.hostNameOrIpLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( hostLabel);
		add( hostLabel, "2, 2, left, default");
		
		hostField = new OverlayTextField();
		hostLabel.setLabelFor( hostField);
		
		hostHint = new JLabel();
		add( new DefaultOverlayable( hostField, hostHint, 4), "4, 2, fill, default");
		
		final JLabel usernameLabel = new JLabel( Messages.getMessage( "LoginForSharing.usernameLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( usernameLabel);
		add( usernameLabel, "2, 4, left, default");
		
		usernameField = new OverlayTextField();
		usernameLabel.setLabelFor( usernameField);
		
		usernameHint = new JLabel();
		add( new DefaultOverlayable( usernameField, usernameHint, 4), "4, 4, fill, default");
		
		final JLabel passwordLabel = new JLabel( Messages.getMessage( "LoginForSharing.passwordLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( passwordLabel);
		add( passwordLabel, "2, 6, left, default");
		
		passwordField = new OverlayPasswordField();
		passwordLabel.setLabelFor( passwordField);
		
		passwordHint = new JLabel();
		add( new DefaultOverlayable( passwordField, passwordHint, 4), "4, 6, fill, default");
		
		final JCheckBox rememberMeCheckBox = new JCheckBox( Messages.getMessage( "LoginForSharing.rememberMeCheckBox"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( rememberMeCheckBox);
		add( rememberMeCheckBox, "4, 8, left, default");
		
		loginButton = new JButton( Messages.getMessage( "LoginForSharing.loginButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( loginButton);
		loginButton.setEnabled( false);
		add( loginButton, "4, 12, right, default");
		
		loginButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				// Values are read at click time, and the password char array is copied into a
				// String.
				LoginForSharingDialog.this.listener.onLogin( LoginForSharingDialog.this, hostField.getText(), usernameField.getText(), new String( passwordField.getPassword()), rememberMeCheckBox.isSelected());
			}
		});
		
		// Only emptiness is rejected: null or "" gives noHostNameOrIp, while " " passes because
		// StringUtils.isEmpty does not trim. The host's format is not checked here.
		bindValidator( hostField, hostHint, new TitledPanel.TextValidator() {
			
			@Override
			public String validate( final String text) {
				if ( StringUtils.isEmpty( text)) {
					return Messages.getMessage( "LoginForSharing.error.noHostNameOrIp");
				}
				return null;
			}

			
		});
		bindValidator( usernameField, usernameHint, CheckerUtils.userNameValidator());
		bindValidator( passwordField, passwordHint, CheckerUtils.passwordValidator());
	}

	/**
	 * All three hints must be free of errors. A filled host and username with a failing password
	 * still keeps login disabled.
	 */
	@Override
	void onValidationChanged() {
		boolean pass = true;
		pass &= hasNoError( hostHint);
		pass &= hasNoError( usernameHint);
		pass &= hasNoError( passwordHint);
		loginButton.setEnabled( pass);
	}

	/**
	 * Focus goes to the first empty field in the order host, username, password. With both host
	 * and username filled, it lands on the password field.
	 */
	@Override
	public void onShow() {
		if ( StringUtils.isEmpty( hostField.getText())) {
			hostField.requestFocus();
		} else if ( StringUtils.isEmpty( usernameField.getText())) {
			usernameField.requestFocus();
		} else {
			passwordField.requestFocus();
		}
	}

	/**
	 * Overwrites both fields and then reruns onShow's focus rule. For example, a host with an
	 * empty username leaves focus on the username field.
	 */
	public void fillCredentials( final String host, final String username) {
		hostField.setText( host);
		usernameField.setText( username);
		onShow();
	}

}
