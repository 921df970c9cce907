/*
 * Builds a titled panel that shows the localized text resource "/files/warning.txt" in a scrolled
 * read-only area, with Back and Next buttons that call onBack and onAgree on the
 * WarningForUseListener given to the constructor. Nothing is validated, so onValidationChanged
 * does nothing and Next is enabled from the start. onShow puts focus on Next.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.StreamUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.resource.ResourceLocator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class WarningForUseDialog extends TitledPanel {

	/**
	 * Back maps to onBack and Next to onAgree; each receives the panel itself.
	 */
	public static interface WarningForUseListener {
		void onBack(WarningForUseDialog dialog);

		void onAgree(WarningForUseDialog dialog);
	}

	private final WarningForUseListener listener;
	/**
	 * A field only so that onShow can focus it; Back stays a local variable.
	 */
	private final JButton nextButton;

	public static void main(String[] args) {
		// This preview uses the default locale, so its labels and text follow the machine's
		// setting.
		GuiUtils.setLocale(Locale.getDefault());

		GuiUtils.showFrame(new WarningForUseDialog(new WarningForUseListener() {

			@Override
			public void onBack(WarningForUseDialog dialog) {
				System.out.println("onBack");
			}

			@Override
			public void onAgree(WarningForUseDialog dialog) {
				System.out.println("onAgree");
			}
		}));
	}

	public WarningForUseDialog(WarningForUseListener listener) {
		super(Messages.getMessage("WarningForUse.title"));

		// set listener
		this.listener = Preconditions.checkNotNull(listener);

		// create contents
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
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
		textArea.setBackground(UIManager.getColor("TextArea.background"));
		// The text is loaded once, here; a later locale change does not reload it.
		textArea.setText(StreamUtils.readUrl(ResourceLocator.findLocalizedResource(WarningForUseDialog.class, "/files/warning.txt")));
		JScrollPane scrollPane = new JScrollPane(textArea);
		// A small preferred size keeps the scroll pane from asking for the whole text's size, so
		// the growing row decides its height.
		scrollPane.setPreferredSize(new Dimension(100, 100));
		// Moves the caret back to 0 after setText so the view starts at the top of the text.
		textArea.setCaretPosition(0);
		// Spans columns 2 to 6 in the growing row 2, so the scroll pane takes all spare space.
		add(scrollPane, "2, 2, 5, 1, fill, fill");

		JButton backButton = new JButton(Messages.getMessage("WarningForUse.backButton"));
		GuiUtils.applyMnemonic(backButton);
		// Back sits at column 2 and Next at column 6; the growing column 4 between them pushes
		// them to opposite edges.
		add(backButton, "2, 4");

		nextButton = new JButton(Messages.getMessage("WarningForUse.nextButton"));
		GuiUtils.applyMnemonic(nextButton);
		add(nextButton, "6, 4");

		// add listeners
		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onBack(WarningForUseDialog.this);
			}
		});

		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onAgree(WarningForUseDialog.this);
			}
		});
	}

	@Override
	void onValidationChanged() {
	}

	@Override
	public void onShow() {
		// With focus on Next, the user can agree with the keyboard without first tabbing to it.
		nextButton.requestFocus();
	}

}
