/*
 * Collects a latitude and longitude as text and, on Apply, passes them to a Listener as doubles;
 * Cancel is reported with the panel alone. Each field has a validator that accepts only a number
 * within its range and shows the result on an overlaid status label. onValidationChanged enables
 * Apply only when both labels show no error. The form is an inner FormLayout panel placed in the
 * centre of this panel's BorderLayout.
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

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * ダミーgps位置情報設定を行うパネル.
 */
public class DummyGpsLocationPanel extends TitledPanel {

	/**
	 * Checked non-null in the constructor; receives both apply and cancel.
	 */
	private final Listener listener;

	/**
	 * Assigned once in the constructor and read by the validators, the Apply handler,
	 * onValidationChanged and onShow.
	 */
	private OverlayTextField latitudeField;

	private OverlayTextField longitudeField;

	private JLabel latitudeStatusLabel;

	private JLabel longitudeStatusLabel;

	private JButton applyButton;


	/**
	 * Demo harness with the English locale and a listener that prints each callback.
	 */
	public static void main(String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new DummyGpsLocationPanel(new Listener() {

			@Override
			public void onApply4(DummyGpsLocationPanel panel, double latitude, double longitude) {
				System.out.println("onApply(\"" + latitude + "," + longitude + "\")");
			}

			@Override
			public void onCancel(DummyGpsLocationPanel panel) {
				System.out.println("onCancel");
			}

		}));
	}


	/**
	 * DummyGpsLocationPanelを生成する.
	 * @param listener イベントを受け取るオブジェクト
	 */
	public DummyGpsLocationPanel(Listener listener) {
		super(Messages.getMessage("DummyGpsLocationSettings.title"));

		this.listener = Preconditions.checkNotNull(listener);

		// This panel uses BorderLayout, and the form lives in an inner panel added at the centre.
		setLayout(new BorderLayout());

		final JPanel panel = new JPanel();
		// Labels go in column 2 and the fields span columns 4 to 8; Apply is in column 6 and
		// Cancel in column 8. Row 8 grows so that the button row 10 stays at the bottom.
		panel.setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("fill:default"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("fill:default"),
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,}));
		add(panel, BorderLayout.CENTER);

		final JTextArea messageLabel = new JTextArea();
		messageLabel.setText(Messages.getMessage("DummyGpsLocationSettings.message"));
		messageLabel.setEditable(false);
		messageLabel.setOpaque(false);
		// The message spans all seven columns from 2 to 8 and fills its row.
		panel.add(messageLabel, "2, 2, 7, 1, fill, fill");

		final JLabel latitudeLabel = new JLabel(Messages.getMessage("DummyGpsLocationSettings.latitudeLabel"));
		GuiUtils.applyMnemonic(latitudeLabel);
		panel.add(latitudeLabel, "2, 4, right, default");

		latitudeField = new OverlayTextField();
		latitudeLabel.setLabelFor(latitudeField);
		latitudeStatusLabel = new JLabel();
		// One variable serves both overlay wrappers; each wrapper is added to the panel before the
		// variable is reassigned.
		DefaultOverlayable overlayable;
		overlayable = new DefaultOverlayable(latitudeField, latitudeStatusLabel, DefaultOverlayable.SOUTH_EAST);
		overlayable.getActualComponent().setBounds(0,0,81,19);
		panel.add(overlayable, "4, 4, 5, 1, fill, default");

		final JLabel longitudeLabel = new JLabel(Messages.getMessage("DummyGpsLocationSettings.longitudeLabel"));
		GuiUtils.applyMnemonic(longitudeLabel);
		panel.add(longitudeLabel, "2, 6, right, default");

		longitudeField = new OverlayTextField();
		longitudeLabel.setLabelFor(longitudeField);
		longitudeStatusLabel = new JLabel();
		overlayable = new DefaultOverlayable(longitudeField, longitudeStatusLabel,	DefaultOverlayable.SOUTH_EAST);
		overlayable.getActualComponent().setBounds(0,0,183,19);
		panel.add(overlayable, "4, 6, 5, 1, fill, default");

		applyButton = new JButton(Messages.getMessage("DummyGpsLocationSettings.applyButton"));
		panel.add(applyButton, "6, 10");
		GuiUtils.applyMnemonic(applyButton);
		// Disabled until onValidationChanged finds no error on either status label.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Parses the current texts again rather than reusing the validated values; each
				// Double is unboxed to double for onApply4.
				listener.onApply4(DummyGpsLocationPanel.this, Double.valueOf(latitudeField.getText()), Double.valueOf(longitudeField.getText()));
			}
		});

		final JButton cancelButton = new JButton(Messages.getMessage("DummyGpsLocationSettings.cancelButton"));
		panel.add(cancelButton, "8, 10");
		GuiUtils.applyMnemonic(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onCancel(DummyGpsLocationPanel.this);
			}
		});

		bindValidator(latitudeField, latitudeStatusLabel, new TextValidator() {

			@Override
			public String validate(final String text) {
				try {
					// The bounds are inclusive, so -90 and 90 pass and 90.5 fails. A parse failure
					// and an out-of-range value both land in the catch and give the same message;
					// for example, abc throws NumberFormatException.
					if (Double.valueOf(text) < -90 || Double.valueOf(text) > 90) {
						throw new Exception();
					}
					return null;
				} catch (final Exception e) {
					return Messages.getMessage("DummyGpsLocationSettings.error.latitudeRange");
				}
			}
		});

		bindValidator(longitudeField, longitudeStatusLabel, new TextValidator() {

			@Override
			public String validate(final String text) {
				try {
					// Same scheme with the inclusive bounds -180 to 180; for example, 180 passes
					// and -180.1 shows the longitude message.
					if (Double.valueOf(text) < -180 || Double.valueOf(text) > 180) {
						throw new Exception();
					}
					return null;
				} catch (final Exception e) {
					return Messages.getMessage("DummyGpsLocationSettings.error.longitudeRange");
				}
			}
		});

	}


	@Override
	void onValidationChanged() {
		// Starts true and ANDs in both label checks; either error keeps Apply disabled.
		boolean enabled = true;
		enabled &= hasNoError(latitudeStatusLabel);
		enabled &= hasNoError(longitudeStatusLabel);
		applyButton.setEnabled(enabled);
	}


	@Override
	public void onShow() {
		latitudeField.requestFocus();
		longitudeField.requestFocus();
	}


	/**
	 * onApply4 receives the coordinates as primitive doubles, while onCancel receives only the
	 * panel.
	 */
	public static interface Listener {

		public void onApply4(DummyGpsLocationPanel panel, double latitude, double longitude);

		public void onCancel(DummyGpsLocationPanel panel);

	}

}
