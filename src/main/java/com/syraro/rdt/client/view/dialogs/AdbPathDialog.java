/*
 * Panel that asks for the location of the adb executable and reports the choice through a
 * PathListener. Each edit of the path field, including a path picked with the browse button,
 * reruns a validator that checks the file name suffix and then tries to start the file with a
 * "version" argument; a failure shows an error icon over the field. The base class then calls
 * onValidationChanged, which enables the apply button only while that icon is absent, so apply
 * hands the listener a path that passed the latest check, while cancel just notifies the listener.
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
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang.SystemUtils;

/**
 * A dialog to prompt user to set path of "adb" command.
 * 
 */
public final class AdbPathDialog extends TitledPanel {
    /**
     * Receives the apply and cancel callbacks; the constructor rejects null.
     */
    private final PathListener listener;
    private OverlayTextField pathField;
    private JLabel errorLabel;
    private JButton applyButton;

    /**
     * Demo entry point that shows the panel in a frame with the English locale and prints each
     * callback.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);

        GuiUtils.showFrame(new AdbPathDialog(new AdbPathDialog.PathListener() {
            @Override
            public void onApply(AdbPathDialog panel, String path) {
                System.out.println("onApply(\"" + path + "\")");
            }

            @Override
            public void onCancel(AdbPathDialog panel) {
                System.out.println("onCancel");
            }
        }));
    }

    public AdbPathDialog(PathListener listener) {
        super(Messages.getMessage("AdbPathSetting.title"));
        this.listener = Preconditions.checkNotNull(listener);

        setLayout(new BorderLayout());

        final JPanel contentPanel = new JPanel();
        // Columns 2, 4 and 6 hold the label, the growing field and the browse button; rows 2, 4
        // and 6 hold the instructions, the path line and a growing filler that takes the spare
        // height.
        contentPanel.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:default"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:default:grow"), FormFactory.RELATED_GAP_ROWSPEC, }));
        add(contentPanel, BorderLayout.CENTER);

        final JTextArea instructionsTextArea = new JTextArea();
        instructionsTextArea.setText(Messages.getMessage("AdbPathSetting.instructions"));
        instructionsTextArea.setEditable(false);
        instructionsTextArea.setOpaque(false);
        contentPanel.add(instructionsTextArea, "2, 2, 5, 1, fill, fill");

        final JLabel adbPathLabel = new JLabel(Messages.getMessage("AdbPathSetting.adbPathLabel"));
        GuiUtils.applyMnemonic(adbPathLabel);
        contentPanel.add(adbPathLabel, "2, 4, right, default");

        pathField = new OverlayTextField();
        adbPathLabel.setLabelFor(pathField);
        errorLabel = new JLabel();
        // errorLabel sits over the right edge of the field, and its icon doubles as the validity
        // flag read by hasNoError.
        DefaultOverlayable pathFieldOverlay = new DefaultOverlayable(pathField, errorLabel, SwingConstants.RIGHT);

        contentPanel.add(pathFieldOverlay, "4, 4, fill, default");
        final JButton browseButton = new JButton(Messages.getMessage("AdbPathSetting.browseButton"));
        GuiUtils.applyMnemonic(browseButton);
        contentPanel.add(browseButton, "6, 4");

        contentPanel.add(new JPanel(), "2, 6, 5, 1, fill, fill");

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        add(buttonsPanel, BorderLayout.SOUTH);

        applyButton = new JButton(Messages.getMessage("AdbPathSetting.applyButton"));
        GuiUtils.applyMnemonic(applyButton);
        // Starts disabled; the validation bound below runs at once and settles the real state.
        applyButton.setEnabled(false);
        buttonsPanel.add(applyButton);
        final JButton cancelButton = new JButton(Messages.getMessage("AdbPathSetting.cancelButton"));
        GuiUtils.applyMnemonic(cancelButton);
        buttonsPanel.add(cancelButton);

        // Bound only after applyButton and errorLabel exist, because binding validates immediately
        // and onValidationChanged touches both. With the empty starting text the suffix check
        // fails, so apply stays disabled until a valid path is entered.
        bindValidator(pathField, errorLabel, new TextValidator() {
            @Override
            public String validate(String path) {
                // Any exception, such as a failed start of a missing or non-executable file,
                // yields the same message as a wrong suffix. For example, on Windows
                // C:\sdk\platform-tools\adb.exe passes the suffix check while C:\sdk\adb does not.
                try {
                    // Windows paths must end in the separator plus adb.exe, and the paths of other
                    // systems in the separator plus adb.
                    if (SystemUtils.IS_OS_WINDOWS && !path.endsWith(File.separator + "adb.exe")) {
                        return Messages.getMessage("AdbPathSetting.error.noAdbCommandFilePath");
                    }
                    if (!SystemUtils.IS_OS_WINDOWS && !path.endsWith(File.separator + "adb")) {
                        return Messages.getMessage("AdbPathSetting.error.noAdbCommandFilePath");
                    }
                    // try to execute "adb version"
                    Process process = Runtime.getRuntime().exec(new String[] { path, "version" });
                    // Only a successful start counts; the output and exit code of the child are
                    // never examined.
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.destroy();
                    // Reaching here means the process started. It is then stopped and its streams
                    // closed, and this runs on every edit of the field.
                    return null;
                } catch (Exception e) {
                    return Messages.getMessage("AdbPathSetting.error.noAdbCommandFilePath");
                }
            }
        });

        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // A new chooser is built on each click, and on Windows an exe filter is added
                // alongside the chooser's default filter.
                JFileChooser fileChooser = new JFileChooser();
                if (SystemUtils.IS_OS_WINDOWS) {
                    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages.getMessage("AdbPathSetting.dialog.fileExtension"), "exe"));
                }
                if (fileChooser.showOpenDialog(AdbPathDialog.this) == JFileChooser.APPROVE_OPTION) {
                    // Setting the text fires the document listener, so a chosen file is validated
                    // exactly like a typed one.
                    pathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });

        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Reads the field text at click time; apply is enabled only when that text passed
                // the latest validation.
                listener.onApply(AdbPathDialog.this, pathField.getText());
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                listener.onCancel(AdbPathDialog.this);
            }
        });
    }

    /**
     * Called by TitledPanel after each validation; the single field's error state alone decides
     * whether apply is enabled.
     */
    @Override
    void onValidationChanged() {
        boolean valid = true;
        valid &= hasNoError(errorLabel);
        applyButton.setEnabled(valid);
    }

    @Override
    public void onShow() {
        // Puts keyboard focus in the path field when the panel is shown.
        pathField.requestFocus();
    }

    /**
     * Callbacks for the two buttons; each receives this panel so one listener can tell panels
     * apart.
     */
    public interface PathListener {
        void onApply(AdbPathDialog panel, String path);

        void onCancel(AdbPathDialog panel);
    }
}
