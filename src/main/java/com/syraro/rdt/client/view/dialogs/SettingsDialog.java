/*
 * Builds a titled settings panel with one tab where the user types or browses to the adb
 * executable, plus Apply and Cancel buttons that report to a SettingsListener. An inline validator
 * first checks the file name on Windows and Mac, then tries to launch the path with the argument
 * "version". Any failure yields the localized "Settings.noAdbCommandFilePath" message in the
 * field's overlay label. onValidationChanged mirrors that label onto the Apply button, so Apply
 * works only while the last validation passed, and setAdbPath lets a caller fill the field.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang.SystemUtils;

/**
 * The fields other than listener are not final but are each assigned once in the constructor and
 * then read by the handlers, setAdbPath, onValidationChanged and onShow.
 */
public final class SettingsDialog extends TitledPanel {
	private final SettingsListener listener;
	private OverlayTextField adbPathField;
	private JLabel overlayLabel;
	private JButton applyButton;

	/**
	 * Preview entry point with a listener that only prints.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.getDefault());
		GuiUtils.setLocale(Locale.ENGLISH);

		GuiUtils.showFrame(new SettingsDialog(new SettingsListener() {

			@Override
			public void onApply(SettingsDialog dialog, String adbPath) {
				System.out.println(String.format("onApply(\"%s\")", adbPath));
			}

			@Override
			public void onCancel(SettingsDialog dialog) {
				System.out.println("onCancel");
			}
		}));
	}

	public SettingsDialog(SettingsListener listener) {
		super(Messages.getMessage("Settings.title"));

		// set listener
		this.listener = Preconditions.checkNotNull(listener);

		// create contents
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("center:304px:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("center:default"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("center:default"),
				FormFactory.RELATED_GAP_COLSPEC,
		}, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("269px:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
		}));

		JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
		// Spans columns 2 to 6 in row 2; the 304px base width of column 2 and the 269px base
		// height of row 2 set its starting size, and both grow.
		add(tabbedPane, "2, 2, 5, 1, fill, fill");

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		// The two null arguments leave the tab without icon and tooltip.
		tabbedPane.addTab(Messages.getMessage("Settings.adbSettingTab"), null, panel, null);
		panel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
		}, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
		}));

		JLabel adbPathLabel = new JLabel(Messages.getMessage("Settings.adbPathLabel"));
		GuiUtils.applyMnemonic(adbPathLabel);
		panel.add(adbPathLabel, "2, 2, right, default");

		adbPathField = new OverlayTextField();
		adbPathLabel.setLabelFor(adbPathField);
		overlayLabel = new JLabel();
		// Field wrapped with the overlay label on its right, in the growing column 4 between the
		// label and Browse.
		panel.add(new DefaultOverlayable(adbPathField, overlayLabel, SwingConstants.RIGHT), "4, 2, fill, default");

		final JButton browseButton = new JButton(Messages.getMessage("Settings.browseButton"));
		GuiUtils.applyMnemonic(browseButton);
		panel.add(browseButton, "6, 2");

		JTextArea textArea = new JTextArea(Messages.getMessage("Settings.message"));
		textArea.setEditable(false);
		textArea.setOpaque(false);
		panel.add(textArea, "2, 4, 5, 1");

		JPanel spacerPanel = new JPanel();
		spacerPanel.setOpaque(false);
		// Transparent filler in the tab's growing row, so label, field and message stay at the
		// top.
		panel.add(spacerPanel, "2, 6, 5, 1, fill, fill");

		// apply button is enabled only if validator error disappears
		applyButton = new JButton(Messages.getMessage("Settings.applyButton"));
		GuiUtils.applyMnemonic(applyButton);
		applyButton.setEnabled(false);
		// Apply and Cancel share row 4 at columns 4 and 6, to the right of the growing column 2.
		add(applyButton, "4, 4");

		final JButton cancelButton = new JButton(Messages.getMessage("Settings.cacelButton"));
		GuiUtils.applyMnemonic(cancelButton);
		add(cancelButton, "6, 4");

		// bind validator
		bindValidator(adbPathField, overlayLabel, new TitledPanel.TextValidator() {

			@Override
			public String validate(String adbPath) {
				try {
					// The suffix test is case-sensitive and includes the separator: on Windows
					// "C:\sdk\adb.exe" passes it, but "C:\sdk\adb" and a bare "adb.exe" do not. On
					// systems other than Windows and Mac no name check is made.
					if (SystemUtils.IS_OS_WINDOWS && !adbPath.endsWith(File.separator + "adb.exe")) {
						return Messages.getMessage("Settings.noAdbCommandFilePath");
					} else if (SystemUtils.IS_OS_MAC && !adbPath.endsWith(File.separator + "adb")) {
						return Messages.getMessage("Settings.noAdbCommandFilePath");
					}

					// Starts "adb version" on every validation, without waiting for it or reading
					// its output. Only whether the process could be launched counts; the process
					// is then stopped and its streams closed.
					Process process = Runtime.getRuntime().exec(new String[] { adbPath, "version" });
					process.destroy();
					try {
						process.getOutputStream().close();
						process.getInputStream().close();
						process.getErrorStream().close();
					} catch (IOException ignored) {
						// launch succeeded; a failure to close does not change the result
					}
				} catch (Exception e) {
					// Every exception from the block maps to the same message, e.g. exec failing
					// with an IOException when the file cannot be started.
					return Messages.getMessage("Settings.noAdbCommandFilePath");
				}
				return null;
			}
		});

		// add listeners
		browseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				final JFileChooser fc = new JFileChooser();
				// Only on Windows is an "exe" extension filter added, next to the chooser's
				// default all-files filter.
				if (SystemUtils.IS_OS_WINDOWS) {
					fc.addChoosableFileFilter(new FileNameExtensionFilter(Messages
							.getMessage("Settings.dialog.fileExtension"), "exe"));
				}

				// On cancel or error the field is left alone; on approval the chosen file's
				// absolute path replaces its text.
				if (fc.showOpenDialog(SettingsDialog.this) == JFileChooser.APPROVE_OPTION) {
					adbPathField.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});

		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the field text as it stands when clicked.
				listener.onApply(SettingsDialog.this, adbPathField.getText());
			}
		});

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onCancel(SettingsDialog.this);
			}
		});
	}

	public void setAdbPath(String adbPath) {
		// Replaces whatever the field holds with the given path.
		adbPathField.setText(adbPath);
	}

	@Override
	void onValidationChanged() {
		boolean enabled = hasNoError(overlayLabel);

		// For example, a path that fails the name check leaves the error in the label, so Apply
		// stays disabled until a path that can be launched is entered.
		applyButton.setEnabled(enabled);
	}

	@Override
	public void onShow() {
		adbPathField.requestFocus();
	}

	/**
	 * Callbacks for the two ways out of the panel; each receives the panel itself.
	 */
	public static interface SettingsListener {
		void onApply(SettingsDialog dialog, String adbPath);

		void onCancel(SettingsDialog dialog);
	}
}
