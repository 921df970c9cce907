/*
 * Builds a titled form of four numbered steps in which the user picks an APK file, a test script
 * file and an output directory, then starts the run. Each path field has an error label laid over
 * it and a validator that checks the file system. onValidationChanged enables start only when all
 * three labels are clear. Browse buttons open a file or directory chooser that writes the chosen
 * absolute path back into the field. Start hands the three paths as File objects to the
 * RunSeleniumTestListener, cancel reports to the same listener, and setSelectedPaths can prefill
 * the fields.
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
import com.l2fprod.common.swing.JDirectoryChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Dialog for running a Selenium test script.
 */
public final class RunSeleniumTestScriptDialog extends TitledPanel {

    /**
     * Checked in the constructor, where the Guava check throws NullPointerException at
     * construction for a null listener.
     */
    private final RunSeleniumTestListener listener;

    private final OverlayTextField apkPathField;
    private final OverlayTextField testScriptPathField;
    private final OverlayTextField outputDirectoryField;
    /**
     * Error labels drawn over their path fields. onValidationChanged reads all three.
     */
    private final JLabel apkPathError;
    private final JLabel testScriptPathError;
    private final JLabel outputDirectoryError;
    /**
     * Disabled at first and switched only by onValidationChanged, once all three paths pass their
     * validators.
     */
    private final JButton startButton;
    private final JButton cancelButton;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Preview: English locale, with a listener that prints which callback ran.
        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showFrame(new RunSeleniumTestScriptDialog(new RunSeleniumTestListener() {
            @Override
            public void onStartOperation(RunSeleniumTestScriptDialog source, File testScriptFile,
                    File apkFile, File outputDirectory) {
                System.out.println("onStartOperation");
            }

            @Override
            public void onCancel(RunSeleniumTestScriptDialog source) {
                System.out.println("onCancel");
            }
        }));
    }

    /**
     * Create the dialog.
     */
    public RunSeleniumTestScriptDialog(final RunSeleniumTestListener listener) {

        super(Messages.getMessage("RunSeleniumTestScript.title"));

        this.listener = Preconditions.checkNotNull(listener);

        // Thirteen columns: the step number in 2, the label in 4, the path field spanning 6 to 10
        // (column 8 grows from at least 120dlu), and the browse button in 12. Nineteen rows: the
        // step pairs at rows 2 and 4, 6 and 8, 10 and 12, the last step's text at 14, a growing
        // row at 16, and start and cancel at 18.
        setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.UNRELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("max(120dlu;default):grow"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.UNRELATED_GAP_COLSPEC,
        }, new RowSpec[] {
                FormFactory.UNRELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.UNRELATED_GAP_ROWSPEC,
        }));

        JTextArea textArea_1 = new JTextArea(Messages.getMessage("General.no1Label"));
        // Transparent and read-only, so the text area reads as a label on the panel background.
        textArea_1.setOpaque(false);
        textArea_1.setEditable(false);
        add(textArea_1, "2, 2, default, top");

        JTextArea textArea_2 = new JTextArea(Messages.getMessage("RunSeleniumTestScript.apkFilePathMessage"));
        textArea_2.setOpaque(false);
        textArea_2.setEditable(false);
        // Spans columns 4 to 12, over this step's label, field and browse button.
        add(textArea_2, "4, 2, 9, 1");

        JLabel apkFilePathLabel = new JLabel(Messages.getMessage("RunSeleniumTestScript.apkFilePathLabel"));
        GuiUtils.applyMnemonic(apkFilePathLabel);
        add(apkFilePathLabel, "4, 4, right, default");

        this.apkPathField = new OverlayTextField();
        apkFilePathLabel.setLabelFor(this.apkPathField);
        this.apkPathError = new JLabel();
        // A span of 5 covers columns 6 to 10. The error label is laid over the field instead of
        // taking a cell of its own.
        add(new DefaultOverlayable(this.apkPathField, this.apkPathError, 4), "6, 4, 5, 1, fill, default");
        // Gives a preferred width of 10 columns; the fill alignment in the growing column
        // stretches the field further.
        this.apkPathField.setColumns(10);

        JButton apkBrowseButton = new JButton(Messages.getMessage("General.browseButton"));
        GuiUtils.applyMnemonic(apkBrowseButton);
        add(apkBrowseButton, "12, 4");

        JTextArea textArea_3 = new JTextArea(Messages.getMessage("General.no2Label"));
        textArea_3.setOpaque(false);
        textArea_3.setEditable(false);
        add(textArea_3, "2, 6, default, top");

        JTextArea textArea_4 = new JTextArea(
                Messages.getMessage("RunSeleniumTestScript.testScriptFilePathMessage"));
        textArea_4.setOpaque(false);
        textArea_4.setEditable(false);
        add(textArea_4, "4, 6, 9, 1");

        JLabel testScriptLabel = new JLabel(Messages.getMessage("RunSeleniumTestScript.testScriptFilePathLabel"));
        GuiUtils.applyMnemonic(testScriptLabel);
        add(testScriptLabel, "4, 8, right, default");

        this.testScriptPathField = new OverlayTextField();
        testScriptLabel.setLabelFor(this.testScriptPathField);
        this.testScriptPathError = new JLabel();
        add(new DefaultOverlayable(this.testScriptPathField, this.testScriptPathError, 4),
                "6, 8, 5, 1, fill, default");
        this.testScriptPathField.setColumns(10);

        JButton testScriptBrowseButton = new JButton(Messages.getMessage("General.browseButton"));
        GuiUtils.applyMnemonic(testScriptBrowseButton);
        add(testScriptBrowseButton, "12, 8");

        JTextArea textArea_5 = new JTextArea(Messages.getMessage("General.no3Label"));
        textArea_5.setOpaque(false);
        textArea_5.setEditable(false);
        add(textArea_5, "2, 10, default, top");

        JTextArea textArea_6 = new JTextArea(Messages
                .getMessage("RunSeleniumTestScript.outputDirectoryPathMessage"));
        textArea_6.setOpaque(false);
        textArea_6.setEditable(false);
        add(textArea_6, "4, 10, 9, 1");

        JLabel outputDirPathLabel = new JLabel(Messages.getMessage("RunSeleniumTestScript.outputDirectoryPathLabel"));
        GuiUtils.applyMnemonic(outputDirPathLabel);
        add(outputDirPathLabel, "4, 12, right, default");

        this.outputDirectoryField = new OverlayTextField();
        outputDirPathLabel.setLabelFor(this.outputDirectoryField);
        this.outputDirectoryError = new JLabel();
        add(new DefaultOverlayable(this.outputDirectoryField, this.outputDirectoryError, 4),
                "6, 12, 5, 1, fill, default");
        this.outputDirectoryField.setColumns(10);

        JButton outputBrowseButton = new JButton(Messages.getMessage("General.browseButton"));
        GuiUtils.applyMnemonic(outputBrowseButton);
        add(outputBrowseButton, "12, 12");

        JTextArea textArea_7 = new JTextArea(Messages.getMessage("General.no4Label"));
        textArea_7.setOpaque(false);
        textArea_7.setEditable(false);
        add(textArea_7, "2, 14, default, top");

        JTextArea textArea_9 = new JTextArea(Messages
                .getMessage("RunSeleniumTestScript.processingWaitMessage"));
        textArea_9.setOpaque(false);
        textArea_9.setEditable(false);
        // The fourth step has text only and no field.
        add(textArea_9, "4, 14, 9, 1");

        this.startButton = new JButton(Messages.getMessage("RunSeleniumTestScript.startOperationButton"));
        GuiUtils.applyMnemonic(this.startButton);
        this.startButton.setEnabled(false);
        // Sits in column 10, next to cancel in column 12. It starts disabled until every path
        // validates.
        add(this.startButton, "10, 18, center, default");

        this.cancelButton = new JButton(Messages.getMessage("RunSeleniumTestScript.cancelButton"));
        GuiUtils.applyMnemonic(this.cancelButton);
        add(this.cancelButton, "12, 18");

        // add onValidationChanged() listeners
        bindValidator(this.apkPathField, this.apkPathError, new TextValidator() {
            // Accepts only an existing regular file whose name ends in ".apk", checked
            // case-sensitively. For example, an existing "/tmp/app.apk" passes, while "app.APK" or
            // a directory named "x.apk" fails. An empty field becomes new File(""), which is not a
            // file, so the error shows.
            @Override
            public String validate(String text) {
                File file = new File(text);
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    return null;
                } else {
                    return Messages.getMessage("RunSeleniumTestScript.error.notFile");
                }
            }
        });
        bindValidator(this.testScriptPathField, this.testScriptPathError, new TextValidator() {
            // Accepts any existing regular file; unlike the APK check, there is no name rule.
            @Override
            public String validate(String text) {
                File file = new File(text);
                if (!file.isFile()) {
                    return Messages.getMessage("RunSeleniumTestScript.error.notFile");
                }
                return null;
            }
        });
        bindValidator(this.outputDirectoryField, this.outputDirectoryError, new TextValidator() {
            // Requires an existing directory. A path to a file or to a missing folder, including
            // an empty field, gives notDirectory.
            @Override
            public String validate(String text) {
                File directory = new File(text);
                if (!directory.isDirectory()) {
                    return Messages.getMessage("RunSeleniumTestScript.error.notDirectory");
                }
                return null;
            }
        });

        // add action listeners
        outputBrowseButton.addActionListener(new ActionListener() {
            // Opens a directory chooser with its create-directory option turned off, starting at
            // the path now in the field. Only an approved choice replaces the text, so cancelling
            // leaves the field unchanged.
            @Override
            public void actionPerformed(ActionEvent e) {

                OverlayTextField currentField = outputDirectoryField;
                JDirectoryChooser fileChooser = new JDirectoryChooser();
                fileChooser.setShowingCreateDirectory(false);
                fileChooser.setCurrentDirectory(new File(currentField.getText()));
                if (fileChooser.showOpenDialog(RunSeleniumTestScriptDialog.this) == JDirectoryChooser.APPROVE_OPTION) {
                    currentField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        apkBrowseButton.addActionListener(new ActionListener() {
            // The APK and script buttons share browseForFile, which uses a plain file chooser
            // instead of the directory chooser.
            @Override
            public void actionPerformed(ActionEvent e) {

                OverlayTextField currentField = apkPathField;

                browseForFile(currentField);
            }
        });
        testScriptBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                OverlayTextField currentField = testScriptPathField;
                browseForFile(currentField);
            }
        });
        this.startButton.addActionListener(new ActionListener() {
            // The parameter order is script, APK, output, not the order in which the fields appear
            // on screen. The File objects are built from the raw field text at click time.
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.onStartOperation(RunSeleniumTestScriptDialog.this,
                        new File(testScriptPathField.getText()),
                        new File(apkPathField.getText()),
                        new File(outputDirectoryField.getText()));
            }
        });
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only notifies the listener; the fields keep their contents.
                listener.onCancel(RunSeleniumTestScriptDialog.this);
            }
        });
    }

    /**
     * Opens a file chooser over this panel, starting at the field's current path. Only when the
     * user approves does it replace the field text with the chosen file's absolute path.
     */
    private void browseForFile(OverlayTextField currentField) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File(currentField.getText()));
        if (fileChooser.showOpenDialog(RunSeleniumTestScriptDialog.this) == JFileChooser.APPROVE_OPTION) {
            currentField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    @Override
    void onValidationChanged() {
        // The non-short-circuit & evaluates every label. Start is enabled only when all three are
        // free of errors; for example, a valid APK and script with a missing output folder keep it
        // disabled.
        boolean valid =
                true
                        & hasNoError(this.apkPathError)
                        & hasNoError(this.testScriptPathError)
                        & hasNoError(this.outputDirectoryError);
        this.startButton.setEnabled(valid);
    }

    @Override
    public void onShow() {
        // Focus goes to cancel, not to a path field, when the panel is shown.
        this.cancelButton.requestFocus();
    }

    /**
     * Prefills a field only when its argument is non-null and exists as the right kind: a file for
     * the APK and script, a directory for output. Any other argument leaves that field's text
     * unchanged rather than clearing it. The .apk suffix is not checked here; the APK field's
     * validator reports it.
     */
    public void setSelectedPaths(File testScriptFile, File apkFile, File outputDirectory) {
        if (apkFile != null && apkFile.isFile()) {
            this.apkPathField.setText(apkFile.getAbsolutePath());
        }
        if (testScriptFile != null && testScriptFile.isFile()) {
            this.testScriptPathField.setText(testScriptFile.getAbsolutePath());
        }
        if (outputDirectory != null && outputDirectory.isDirectory()) {
            this.outputDirectoryField.setText(outputDirectory.getAbsolutePath());
        }

    }

    /**
     * Callbacks for start and cancel. Each is given this panel as its source.
     */
    public interface RunSeleniumTestListener {
        void onStartOperation(RunSeleniumTestScriptDialog source, File testScriptFile,
                File apkFile, File outputDirectory);

        void onCancel(RunSeleniumTestScriptDialog source);
    }
}
