/*
 * Login panel for the rental service, built in one of two shapes chosen once by the constructor
 * flag. Normal mode shows username and password fields, forgot-username and forgot-password links,
 * a remember-me box, the login button and a create-new-user row under a separator. Rental mode
 * removes the forgot links, the separator, the filler panel and the new-user row. It adds a
 * reset-password link instead and puts a contact hint where the filler was. Every control only
 * forwards to the LoginForRentalListener, and the login button is enabled only while both fields'
 * validators report no error.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.OverlayPasswordField;
import com.jidesoft.swing.OverlayTextField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class LoginForRentalDialog extends TitledPanel {

	/**
	 * Each callback receives the panel. onLogin also gets the typed username, the password as a
	 * String and the remember-me state.
	 */
	public interface LoginForRentalListener {

		void onCreateNewUser( LoginForRentalDialog dialog);

		void onForgetUsername( LoginForRentalDialog dialog);

		void onForgetPassword( LoginForRentalDialog dialog);

		void onResetPassword( LoginForRentalDialog dialog);

		void onLogin( LoginForRentalDialog dialog, String username, String password, boolean rememberMe);

	}

	private final LoginForRentalListener listener;
	/**
	 * Constructor flag kept as a field. The layout choice it drives is made once, in the
	 * constructor.
	 */
	private boolean rentalMode;

	/**
	 * Overlay label where the username validator's message appears, read by onValidationChanged.
	 */
	private final JLabel usernameHint;
	private final JTextField usernameField;
	private final JLabel passwordHint;
	/**
	 * Starts disabled, and onValidationChanged turns it on only when both hints are free of
	 * errors.
	 */
	private final JButton loginButton;

	/**
	 * Preview harness in rental mode that prints each callback, password included, to standard
	 * output.
	 */
	public static void main( final String[] args) {
		com.syraro.utils.gui.GuiUtils.setLocale( Locale.ENGLISH);
		final LoginForRentalDialog dialog = new LoginForRentalDialog( new LoginForRentalDialog.LoginForRentalListener() {
			
			@Override
			public void onResetPassword( final com.syraro.rdt.client.view.dialogs.LoginForRentalDialog dialog) {
				System.out.println( "onResetPassword");
			}
			
			@Override
			public void onLogin( final com.syraro.rdt.client.view.dialogs.LoginForRentalDialog dialog, final String username, final String password, final boolean rememberMe) {
				System.out.println( "onLogin(\"" + username + "\", \"" + password + "\", " + rememberMe + ")");
			}
			
			@Override
			public void onForgetUsername( final com.syraro.rdt.client.view.dialogs.LoginForRentalDialog dialog) {
				System.out.println( "onForgetUsername");
			}
			
			@Override
			public void onForgetPassword( final com.syraro.rdt.client.view.dialogs.LoginForRentalDialog dialog) {
				System.out.println( "onForgetPassword");
			}
			
			@Override
			public void onCreateNewUser( final com.syraro.rdt.client.view.dialogs.LoginForRentalDialog dialog) {
				System.out.println( "onCreateNewUser");
			}

			
		}, true);
		com.syraro.utils.gui.GuiUtils.showFrame( dialog);
	}

	public LoginForRentalDialog( final LoginForRentalDialog.LoginForRentalListener listener, final boolean rentalMode) {
		super( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.title"));
		
		this.listener = Preconditions.checkNotNull( listener);
		this.rentalMode = rentalMode;
		
		// There are seven columns, with labels in 2 and two growing columns in 4 and 6. Rows 2 to
		// 12 hold the fields, links, check box and login button, row 14 is the growing filler, row
		// 16 the separator and row 18 the new-user line.
		setLayout( new FormLayout( new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:default:grow"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC }));
		
		final JLabel usernameLabel = new JLabel( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.usernameLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( usernameLabel);
		add( usernameLabel, "2, 2, left, default");
		
		usernameField = new OverlayTextField();
		usernameLabel.setLabelFor( usernameField);
		
		usernameHint = new JLabel();
		// Spans columns 4 to 6, so the field is as wide as both growing columns. The hint overlays
		// it without taking a cell of its own.
		add( new DefaultOverlayable( usernameField, usernameHint, 4), "4, 2, 3, 1, fill, default");
		
		usernameField.setColumns( 10);
		
		final JideButton forgetUsernameButton = new JideButton( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.forgetUsernameLink"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( forgetUsernameButton);
		forgetUsernameButton.setButtonStyle( ButtonStyle.HYPERLINK_STYLE);
		forgetUsernameButton.setForeground( Color.BLUE);
		// The link buttons are not focusable, so tabbing goes straight from the username field to
		// the password field past the links. They still respond to mouse clicks.
		forgetUsernameButton.setFocusable( false);
		add( forgetUsernameButton, "6, 4, right, default");
		
		final JLabel passwordLabel = new JLabel( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.passwordLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( passwordLabel);
		add( passwordLabel, "2, 6, left, default");
		
		final OverlayPasswordField passwordField = new OverlayPasswordField();
		passwordLabel.setLabelFor( passwordField);
		
		passwordHint = new JLabel();
		add( new DefaultOverlayable( passwordField, passwordHint, 4), "4, 6, 3, 1, fill, default");
		
		final JideButton forgetPasswordButton = new JideButton( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.forgetPasswordLink"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( forgetPasswordButton);
		forgetPasswordButton.setButtonStyle( ButtonStyle.HYPERLINK_STYLE);
		forgetPasswordButton.setForeground( Color.BLUE);
		forgetPasswordButton.setFocusable( false);
		add( forgetPasswordButton, "6, 8, right, default");
		
		// Built in both modes but added to the layout only in rental mode, at the cell the
		// forgot-password link would otherwise use.
		final JideButton resetPasswordButton = new JideButton( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.resetPasswordLink"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( resetPasswordButton);
		resetPasswordButton.setButtonStyle( ButtonStyle.HYPERLINK_STYLE);
		resetPasswordButton.setForeground( Color.BLUE);
		resetPasswordButton.setFocusable( false);
		
		loginButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.loginButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( loginButton);
		loginButton.setEnabled( false);
		
		final JCheckBox rememberMeCheckBox = new JCheckBox( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.rememberMeCheckBox"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( rememberMeCheckBox);
		add( rememberMeCheckBox, "4, 10, 3, 1");
		add( loginButton, "6, 12, right, default");
		
		// Empty panel in the growing row 14 that pushes the separator and new-user row to the
		// bottom. In rental mode its cell is reused for the hint.
		final JPanel panel = new JPanel();
		add( panel, "2, 14, 5, 1, fill, fill");
		
		final JSeparator separator = new JSeparator();
		add( separator, "2, 16, 5, 1");
		
		final JLabel newUserLabel = new JLabel( com.syraro.utils.gui.GuiUtils.localize( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.newUserLabel")));
		add( newUserLabel, "2, 18, 3, 1, left, default");
		
		final JButton createNewUserButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.createNewUserButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( createNewUserButton);
		add( createNewUserButton, "6, 18, right, default");
		
		// Components are added first and removed afterwards, so both modes share one set of grid
		// positions.
		if ( rentalMode) {
			// ユーザー名・パスワード忘れリンクは表示しない。
			remove( panel);
			remove( separator);
			remove( forgetUsernameButton);
			remove( forgetPasswordButton);
			remove( newUserLabel);
			remove( createNewUserButton);
			
			// 代わりにパスワード再設定リンクを表示する
			add( resetPasswordButton, "6, 8, right, default");
			
			// The text depends on whether ClientSettings.administratorMailAddress is set. A null
			// address gives a fixed message. Otherwise MessageFormat substitutes the address as
			// argument 0 of the messageWithContact pattern, and single quotes in that pattern act
			// as quoting characters.
			final JLabel rentalHint = new JLabel();
			final String administratorMailAddress = com.syraro.rdt.client.model.ClientSettings.administratorMailAddress;
			if ( administratorMailAddress == null) {
				rentalHint.setText( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.nullMailDescription"));
			} else {
				rentalHint.setText( java.text.MessageFormat.format( com.syraro.rdt.shared.Messages.getMessage( "LoginForRental.messageWithContact"), administratorMailAddress));
			}
			
			// Takes the filler panel's former cell, centred horizontally and filling the growing
			// row.
			add( rentalHint, "2, 14, 5, 1, center, fill");
		}
		
		// Listeners are attached in both modes. Buttons removed from the panel are not displayed,
		// so nobody can click them.
		forgetUsernameButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				LoginForRentalDialog.this.listener.onForgetUsername( LoginForRentalDialog.this);
			}
		});
		
		forgetPasswordButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				LoginForRentalDialog.this.listener.onForgetPassword( LoginForRentalDialog.this);
			}
		});
		
		resetPasswordButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				LoginForRentalDialog.this.listener.onResetPassword( LoginForRentalDialog.this);
			}
		});
		
		// Username and password use the shared CheckerUtils validators, the same pair that
		// LoginForSharingDialog uses.
		bindValidator( usernameField, usernameHint, CheckerUtils.userNameValidator());
		bindValidator( passwordField, passwordHint, CheckerUtils.passwordValidator());
		
		loginButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				// Reads all three values at click time. The char array from getPassword is copied
				// into a new String for the listener.
				LoginForRentalDialog.this.listener.onLogin( LoginForRentalDialog.this, usernameField.getText(), new String( ((OverlayPasswordField)passwordField).getPassword()), rememberMeCheckBox.isSelected());
			}
		});
		
		createNewUserButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				LoginForRentalDialog.this.listener.onCreateNewUser( LoginForRentalDialog.this);
			}
		});
	}

	/**
	 * Both hints must be free of errors, so one failing field keeps login disabled.
	 */
	@Override
	void onValidationChanged() {
		boolean pass = true;
		pass &= hasNoError( usernameHint);
		pass &= hasNoError( passwordHint);
		loginButton.setEnabled( pass);
	}

	/**
	 * Initial focus goes to the username field, the first input.
	 */
	@Override
	public void onShow() {
		usernameField.requestFocus();
	}

}
