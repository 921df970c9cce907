/*
 * Three-step panel for installing an iOS application package. Step one shows the device UDID with
 * a copy button, step two offers a button that opens a devices page, and step three takes an .ipa
 * path, typed in or picked with a file chooser. Each button only forwards to the
 * InstallAppListener given to the constructor, so the panel never copies, navigates or installs
 * anything itself. A validator bound through TitledPanel checks the path field, and
 * onValidationChanged enables the install button only while that check reports no error. Callers
 * set the UDID and an optional starting file through setUdidAndFile.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class InstallAppDialog extends TitledPanel {

	/**
	 * Callbacks the panel raises. Each one receives the panel itself, so one listener can serve
	 * several instances.
	 */
	public interface InstallAppListener {

		void onCopyUdid(InstallAppDialog dialog);

		void onOpenDevicesPage(InstallAppDialog dialog);

		void onInstall(InstallAppDialog dialog, File file);

		void onCancel(InstallAppDialog dialog);

	}

	/**
	 * Receives every button action. It must be non-null, which the constructor enforces.
	 */
	private final InstallAppListener listener;
	/**
	 * Shows "UDID: " alone until setUdidAndFile supplies the identifier.
	 */
	private final JLabel udidLabel;
	private final OverlayTextField filePathField;
	/**
	 * Overlay label on the path field where the bound validator's message appears.
	 * onValidationChanged reads its state through hasNoError.
	 */
	private final JLabel filePathHint;
	/**
	 * Created disabled and enabled only from onValidationChanged, so onInstall fires only for a
	 * path whose hint shows no error.
	 */
	private final JButton installButton;
	private final JButton cancelButton;
	/**
	 * Last identifier passed to setUdidAndFile, and null until then.
	 */
	private String udid;

	/**
	 * Standalone preview that shows the panel in a frame, with a listener that prints each
	 * callback to standard output.
	 */
	public static void main( final String[] args) {
		com.syraro.utils.gui.GuiUtils.setLocale(Locale.getDefault());
		final InstallAppDialog installAppDialog = new InstallAppDialog( new InstallAppDialog.InstallAppListener() {
			
			@Override
			public void onOpenDevicesPage( final com.syraro.rdt.client.view.dialogs.InstallAppDialog dialog) {
				System.out.println( "onOpenDevicesPage");
			}
			
			@Override
			public void onInstall( final com.syraro.rdt.client.view.dialogs.InstallAppDialog dialog, final File file) {
				System.out.println( "onInstall(" + file.getAbsolutePath() + ")");
			}
			
			@Override
			public void onCopyUdid( final com.syraro.rdt.client.view.dialogs.InstallAppDialog dialog) {
				System.out.println( "onCopyUdid");
			}
			
			@Override
			public void onCancel( final com.syraro.rdt.client.view.dialogs.InstallAppDialog dialog) {
				System.out.println( "onCancel");
			}

			
		});
		com.syraro.utils.gui.GuiUtils.showFrame( installAppDialog);
	}

	public InstallAppDialog(final InstallAppDialog.InstallAppListener listener) {
		super( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.title"));
		
		this.listener = Preconditions.checkNotNull( listener);
		
		// There are nine columns: gaps at odd indexes, step numbers in 2, text in 4, the growing
		// field in 6 and buttons in 8. Rows 2 to 6 hold step one, 8 to 10 step two and 12 to 14
		// step three, and the growing row 16 pushes the install and cancel buttons in row 18 to
		// the bottom.
		setLayout( new FormLayout( new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("default:grow"), FormFactory.RELATED_GAP_ROWSPEC , FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC }));
		
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "General.no1Label")), "2, 2");
		
		// Spans columns 4 to 8, so the step text can run across the field and button columns.
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.copyUdidMessage")), "4, 2, 5, 1");
		
		udidLabel = new JLabel( "UDID: ");
		add( udidLabel, "4, 4, 5, 1");
		
		final JButton copyUdidButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.copyUdidButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( copyUdidButton);
		add( copyUdidButton, "6, 6, 3, 1, right, default");
		
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "General.no2Label")), "2, 8");
		
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.openDevicesPageMessage")), "4, 8, 5, 1");
		
		final JButton openDevicesPageButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.openDevicesPageButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( openDevicesPageButton);
		add( openDevicesPageButton, "6, 10, 3, 1, right, default");
		
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "General.no3Label")), "2, 12");
		
		add( new JLabel( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.selectFileMessage")), "4, 12, 5, 1");
		
		final JLabel filePathLabel = new JLabel( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.filePathLabel"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( filePathLabel);
		add( filePathLabel, "4, 14, right, default");
		
		filePathField = new OverlayTextField();
		filePathLabel.setLabelFor( filePathField);
		
		filePathHint = new JLabel();
		// The hint label is layered over the field instead of getting its own cell, so messages
		// take no layout space.
		add( new DefaultOverlayable( filePathField, filePathHint, 4), "6, 14, fill, default");
		
		filePathField.setColumns( 10);
		
		final JButton browseButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.browseButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( browseButton);
		add( browseButton, "8, 14");
		
		installButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.installButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( installButton);
		// Starts disabled because the field is empty at construction and has not yet passed
		// validation.
		installButton.setEnabled( false);
		add( installButton, "6, 18, right, default");
		
		cancelButton = new JButton( com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.cancelButton"));
		com.syraro.utils.gui.GuiUtils.applyMnemonic( cancelButton);
		add( cancelButton, "8, 18");
		
		copyUdidButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				InstallAppDialog.this.listener.onCopyUdid( InstallAppDialog.this);
			}
		});
		
		openDevicesPageButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				InstallAppDialog.this.listener.onOpenDevicesPage( InstallAppDialog.this);
			}
		});
		
		// Returns an error message, or null for a valid path. The suffix check runs first and is
		// case-sensitive: "/tmp/app.zip" and "/tmp/APP.IPA" both get notIpaFilePath, while
		// "/tmp/app.ipa" with no such regular file gets noIpaFile.
		bindValidator( filePathField, filePathHint, new TitledPanel.TextValidator() {
			
			@Override
			public String validate( final String filePath) {
				if ( !filePath.endsWith( ".ipa")) {
					return com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.error.notIpaFilePath");
				} else if ( !new File( filePath).isFile()) {
					return com.syraro.rdt.shared.Messages.getMessage( "InstallApplication.error.noIpaFile");
				} else {
					return null;
				}
			}

			
		});
		browseButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				final JFileChooser fc = new JFileChooser();
				// The chooser starts from the typed path. When that path names a file rather than
				// a directory, JFileChooser falls back to a parent directory.
				fc.setCurrentDirectory( new File( filePathField.getText()));
				fc.addChoosableFileFilter( new FileNameExtensionFilter( "iOS Application Files (*.ipa)", "ipa"));
				final int retValue = fc.showOpenDialog( InstallAppDialog.this);
				// Cancelling the chooser leaves the field unchanged. An approved choice replaces
				// the text with the selected file's absolute path.
				if ( retValue == JFileChooser.APPROVE_OPTION) {
					filePathField.setText( fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		
		installButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				// Builds the File from the field text at the moment of the click.
				InstallAppDialog.this.listener.onInstall( InstallAppDialog.this, new File( filePathField.getText()));
			}
		});
		
		cancelButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( final ActionEvent e) {
				InstallAppDialog.this.listener.onCancel( InstallAppDialog.this);
			}
		});
		
	}

	/**
	 * Only the path hint counts here. The accumulator form lets further hints be ANDed in the same
	 * way.
	 */
	@Override
	void onValidationChanged() {
		boolean pass = true;
		pass &= hasNoError( filePathHint);
		installButton.setEnabled( pass);
	}

	/**
	 * Focus goes to cancel because install stays disabled until a valid path exists.
	 */
	@Override
	public void onShow() {
		cancelButton.requestFocus();
	}

	/**
	 * Requires a non-null UDID (checkNotNull throws NullPointerException otherwise) and updates
	 * the label. A null file clears the path field; otherwise the field gets the file's absolute
	 * path, so new File("app.ipa") becomes the working directory plus "app.ipa".
	 */
	public void setUdidAndFile( final String udid, final File file) {
		this.udid = Preconditions.checkNotNull( udid);
		udidLabel.setText( "UDID: " + this.udid);
		if ( file == null) {
			filePathField.setText( "");
		} else {
			filePathField.setText( file.getAbsolutePath());
		}
	}

}
