/*
 * A Swing panel that collects a list of web page URLs, one per line, and an output directory, then
 * hands both to a listener when the user starts the operation. The directory field is checked
 * through the inherited bindValidator, which writes any error into an overlay label drawn over the
 * field. onValidationChanged enables the start button only when that label reports no error, so
 * the button stays disabled until a real directory is entered. On start, the URL text is split
 * into trimmed, non-blank lines and passed with a File built from the field; cancel is forwarded
 * unchanged. setValues can prefill both inputs, and onShow puts focus on cancel.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;
import com.l2fprod.common.swing.JDirectoryChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class CaptureWebPagesDialog extends TitledPanel {
	/**
	 * Receives the start and cancel callbacks; the constructor rejects null, so the button
	 * handlers never check it.
	 */
	private final CaptureWebPagesListener listener;
	private final JTextArea urlsArea;
	private final OverlayTextField outputDirectoryField;
	/**
	 * Holds the validation message shown over the directory field; onValidationChanged reads it to
	 * decide whether start is allowed.
	 */
	private final JLabel overlayLabel;
	private final JButton startButton;
	private final JButton cancelButton;

	/**
	 * Demo entry point: shows the panel in a frame with the English locale and a listener that
	 * only prints which callback fired.
	 */
	public static void main(final String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new CaptureWebPagesDialog(new CaptureWebPagesListener() {
			@Override
			public void onStartOperation(final CaptureWebPagesDialog dialog,
					final String[] webPagesURLs,
					final File outputDirectory) {
				System.out.println("onStartOperation");
			}

			@Override
			public void onCancel(
					final CaptureWebPagesDialog dialog) {
				System.out.println("onCancel");
			}
		}));
	}

	public CaptureWebPagesDialog(final CaptureWebPagesListener listener) {
		super(Messages.getMessage("CaptureWebPages.title"));

		// checkNotNull throws NullPointerException at construction, so a missing listener fails
		// here and not on the first button click.
		this.listener = Preconditions.checkNotNull(listener);

		// Odd columns and rows are gaps and the even ones hold content; column 6 and rows 6 and 12
		// grow. A constraint such as "4, 6, 5, 1" means column 4, row 6, spanning five columns (4
		// to 8) and one row.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC}, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.UNRELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.UNRELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC}));

		final JTextArea generalNote1 = new JTextArea(Messages.getMessage("General.no1Label"));
		// Making the text area non-opaque and read-only lets it act as a multi-line label on the
		// panel background; the same pattern repeats for each note and message below.
		generalNote1.setOpaque(false);
		generalNote1.setEditable(false);
		add(generalNote1, "2, 2");

		final JTextArea inputUrlsMessage = new JTextArea(Messages.getMessage("CaptureWebPages.inputUrlsMessage"));
		inputUrlsMessage.setOpaque(false);
		inputUrlsMessage.setEditable(false);
		add(inputUrlsMessage, "4, 2, 5, 1");

		final JLabel urlsLabel = new JLabel(Messages.getMessage("CaptureWebPages.urlsLabel"));
		GuiUtils.applyMnemonic(urlsLabel);
		add(urlsLabel, "4, 4, 5, 1");

		final JScrollPane scrollPane = new JScrollPane();
		// The area starts with this text already filled in, and setValues can replace it.
		urlsArea = new JTextArea("http://");
		urlsArea.setRows(5);
		scrollPane.setViewportView(urlsArea);
		add(scrollPane, "4, 6, 5, 1, fill, fill");

		final JTextArea generalNote2 = new JTextArea(Messages.getMessage("General.no2Label"));
		generalNote2.setOpaque(false);
		generalNote2.setEditable(false);
		add(generalNote2, "2, 8, default, top");

		final JTextArea outputDirectoryMessage = new JTextArea(Messages.getMessage("CaptureWebPages.outputDirectoryMessage"));
		outputDirectoryMessage.setOpaque(false);
		outputDirectoryMessage.setEditable(false);
		add(outputDirectoryMessage, "4, 8, 5, 1");

		final JLabel outputDirectoryPathLabel = new JLabel(Messages.getMessage("CaptureWebPages.outputDirectoryPathLabel"));
		GuiUtils.applyMnemonic(outputDirectoryPathLabel);
		add(outputDirectoryPathLabel, "4, 10, right, default");

		outputDirectoryField = new OverlayTextField();
		outputDirectoryPathLabel.setLabelFor(outputDirectoryField);
		overlayLabel = new JLabel();
		// the validation message label is overlaid on the text field
		add(new DefaultOverlayable(outputDirectoryField, overlayLabel, 4), "6, 10, fill, default");
		// Sets only the preferred width; the "fill" constraint above still stretches the field
		// across growing column 6.
		outputDirectoryField.setColumns(10);

		final JButton browseButton = new JButton(Messages.getMessage("General.browseButton"));
		GuiUtils.applyMnemonic(browseButton);
		add(browseButton, "8, 10");

		final JTextArea generalNote3 = new JTextArea(Messages.getMessage("General.no3Label"));
		generalNote3.setOpaque(false);
		generalNote3.setEditable(false);
		add(generalNote3, "2, 12, default, top");

		final JTextArea processingWaitMessage = new JTextArea(Messages.getMessage("CaptureWebPages.processingWaitMessage"));
		processingWaitMessage.setOpaque(false);
		processingWaitMessage.setEditable(false);
		add(processingWaitMessage, "4, 12, 5, 1");

		startButton = new JButton(Messages.getMessage("General.startOperationButton"));
		GuiUtils.applyMnemonic(startButton);
		// Start begins disabled and is switched only by onValidationChanged, once the directory
		// validator reports no error.
		startButton.setEnabled(false);
		add(startButton, "6, 16, right, default");

		cancelButton = new JButton(Messages.getMessage("General.cancelButton"));
		GuiUtils.applyMnemonic(cancelButton);
		add(cancelButton, "8, 16");

		// Returns the localized error when the text is not an existing directory (missing path or
		// a plain file) and null when it is; null is what counts as valid.
		bindValidator(outputDirectoryField, overlayLabel, new TextValidator() {
			@Override
			public String validate(final String text) {
				if (!new File(text).isDirectory()) {
					return Messages.getMessage("CaptureWebPages.error.notDirectory");
				}
				return null;
			}
		});

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The chooser opens at whatever the field currently holds and hides its
				// create-directory control, so only existing folders can be picked.
				final JDirectoryChooser chooser = new JDirectoryChooser();
				chooser.setShowingCreateDirectory(false);
				chooser.setCurrentDirectory(new File(outputDirectoryField.getText()));
				if (chooser.showOpenDialog(CaptureWebPagesDialog.this) == JDirectoryChooser.APPROVE_OPTION) {
					// Writes the absolute path of the chosen folder back into the field, which
					// then goes through the same validator as typed text.
					outputDirectoryField.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Splits on '\n', trims each line and drops empty ones; for example "a\r\n  b
				// \n\n" gives {"a", "b"}, because trimming also removes the '\r'.
				final String[] webPagesURLs = Iterables.toArray(Splitter.on('\n').trimResults().omitEmptyStrings().split(urlsArea.getText()), String.class);
				// The field text is not re-checked here; the button can only be pressed while
				// onValidationChanged has left it enabled.
				listener.onStartOperation(CaptureWebPagesDialog.this, webPagesURLs, new File(outputDirectoryField.getText()));
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onCancel(CaptureWebPagesDialog.this);
			}
		});
	}

	@Override
	void onValidationChanged() {
		final boolean isEnabled = true
				& hasNoError(overlayLabel);
		startButton.setEnabled(isEnabled);
	}

	@Override
	public void onShow() {
		// Puts initial focus on cancel rather than on start.
		cancelButton.requestFocus();
	}

	/**
	 * A null URL array leaves the text area as it is; otherwise the URLs are joined with '\n', so
	 * {"a","b"} becomes "a\nb" and splits back the same way on start. The directory is applied
	 * only if it is non-null and still an existing directory; otherwise the field keeps its
	 * current text.
	 */
	public void setValues(final String[] webPagesURLs, final File outputDirectory) {
		if (webPagesURLs != null) {
			urlsArea.setText(Joiner.on('\n').join(webPagesURLs));
		}
		if ((outputDirectory != null) && outputDirectory.isDirectory()) {
			outputDirectoryField.setText(outputDirectory.getAbsolutePath());
		}
	}

	/**
	 * Callbacks receive the dialog itself, so a handler can act on that instance, for example by
	 * calling setValues.
	 */
	public interface CaptureWebPagesListener {
		void onStartOperation(CaptureWebPagesDialog dialog, String[] webPagesURLs, File outputDirectory);
		void onCancel(CaptureWebPagesDialog dialog);
	}
}
