/*
 * Shows a modal, fixed-size dialog that displays the localized text resource "/files/sla.txt",
 * read through StreamUtils.readUrl, in a read-only wrapping text area. A Close button disposes the
 * dialog, and the text is loaded only once, in the constructor.
 */
package com.syraro.rdt.client.view.dialogs;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.StreamUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.resource.ResourceLocator;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class SlaDialog extends JDialog {

	/**
	 * Preview entry point: a null parent gives an ownerless dialog, setLocationRelativeTo(null)
	 * centres it on screen, and setVisible blocks here because the dialog is modal.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);

		SlaDialog dialog = new SlaDialog(null);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	/**
	 * Create the dialog.
	 */
	public SlaDialog(Window parent) {
		super(parent);
		setTitle(Messages.getMessage("SlaDialog.title"));
		setModal(true);
		// 450 by 300 pixels; the growing row and column give the scroll pane all the space not
		// taken by gaps and the button.
		setSize(450, 300);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
		}, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
		}));

		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		// Gives the non-editable area the look-and-feel's normal text-area background.
		textArea.setBackground(UIManager.getColor("TextArea.background"));
		textArea.setText(StreamUtils.readUrl(ResourceLocator.findLocalizedResource(SlaDialog.class, "/files/sla.txt")));
		JScrollPane scrollPane = new JScrollPane(textArea);
		// A small preferred size keeps the scroll pane from asking for the whole text's size, so
		// scrolling happens inside the fixed-size dialog.
		scrollPane.setPreferredSize(new Dimension(100, 100));
		// Moving the caret to 0 after setText keeps the view at the start of the text.
		textArea.setCaretPosition(0);
		getContentPane().add(scrollPane, "2, 2, fill, fill");

		JButton closeButton = new JButton(Messages.getMessage("SlaDialog.closeButton"));
		GuiUtils.applyMnemonic(closeButton);
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same effect as closing the window, which the DISPOSE_ON_CLOSE operation set
				// above also does.
				dispose();
			}
		});
		getContentPane().add(closeButton, "2, 4, right, default");
	}

}
