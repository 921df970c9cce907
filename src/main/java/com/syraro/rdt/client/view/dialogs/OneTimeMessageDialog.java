/*
 * Modal dialog that shows a message with a "do not show again" check box and an OK button.
 * Pressing OK reports the check-box state to the optional listener and then disposes the dialog.
 * Closing the window disposes it without calling the listener. Because the dialog is modal,
 * setVisible(true) blocks until it is disposed.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Strings;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.widgets.MessageComponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public final class OneTimeMessageDialog extends JDialog {
	
	/**
	 * Receives whether the check box was ticked when OK was pressed.
	 */
	public interface OneTimeMessageListener {
		void onOk( boolean optionChecked);
	}

	/**
	 * Preview with no owner, centred on screen, that prints the OK result.
	 */
	public static void main( final String[] args) {
		com.syraro.utils.gui.GuiUtils.setLocale( Locale.ENGLISH);
		final OneTimeMessageDialog dialog = new OneTimeMessageDialog( null, "title", "message", new OneTimeMessageDialog.OneTimeMessageListener() {

			@Override
			public void onOk( final boolean optionChecked) {
				System.out.println( String.format( "onOk(\"%s\")", optionChecked));
			}});
		dialog.setLocationRelativeTo( null);
		dialog.setVisible( true);
	}

	/**
	 * The owner may be null, as the preview shows, and so may the listener. A null message is
	 * shown as empty text through Strings.nullToEmpty.
	 */
	public OneTimeMessageDialog( final Window owner, final String title, final String message, final OneTimeMessageDialog.OneTimeMessageListener listener) {
		super( owner);
		setTitle( title);
		setModal( true);
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
		
		// Rows hold the message at preferred size, an unrelated gap, the check box, and then the
		// OK button aligned right.
		getContentPane().setLayout( new FormLayout( new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC, FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC , FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC }));
		
		getContentPane().add( new MessageComponent( Strings.nullToEmpty( message)), "2, 2, fill, fill");
		
		final JButton okButton = new JButton( Messages.getMessage( "OneTimeMessageDialog.okButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( okButton);
		
		final JCheckBox doNotShowAgainCheckBox = new JCheckBox( Messages.getMessage( "OneTimeMessageDialog.doNotShowAgainCheckBox"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( doNotShowAgainCheckBox);
		getContentPane().add( doNotShowAgainCheckBox, "2, 4");
		getContentPane().add( okButton, "2, 6, right, default");
		
		okButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				// The listener is optional; without one, OK just closes the dialog.
				if ( listener != null) {
					listener.onOk( doNotShowAgainCheckBox.isSelected());
				}
				OneTimeMessageDialog.this.dispose();
			}
		});
		
		// Sizes the window to its contents once all components are added. Callers position and
		// show it.
		pack();
	}
}
