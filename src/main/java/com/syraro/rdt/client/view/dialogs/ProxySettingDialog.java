/*
 * Edits proxy settings. The constructor lays out a form and fills it from a ProxySettings value
 * through populateFields. OK runs submit, which reads every field back into a new ProxySettings,
 * hands it to the listener and records the server host. The type combo box and Proxy.Type are
 * linked only by position (0 direct, 1 HTTP, 2 SOCKS) in both directions, so the item order and
 * both switches must change together. The confirmed flag tracks whether the last button action
 * ended in a successful OK, and isConfirmed exposes it.
 */
package com.syraro.rdt.client.view.dialogs;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Proxy;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ProxySettingDialog extends TitledPanel {
    /**
     * onOk receives a ProxySettings whose port has already parsed, and onCancel receives no data.
     */
    public interface ProxySettingListener {
        public void onOk(ProxySettings proxySettings);

        public void onCancel();
    }

    private final ProxySettingListener listener;

    private final JButton okButton;
    private final JButton cancelButton;

    private final JTextField serverHostField;
    private final JTextField hostField;
    private final JTextField portField;
    private final JTextField usernameField;
    private final JPasswordField passwordField;
    private final JComboBox proxyTypeBox;

    /**
     * Becomes true only after an OK whose port parsed. Cancel or a failed parse resets it to
     * false, and it stays false until OK is first pressed.
     */
    private boolean confirmed;

    /**
     * Preview entry point that shows the form in a plain JDialog seeded from
     * ServerConnectionSettings.getProxySettings(true) and prints the values passed to onOk.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showDialog(new JDialog(), new ProxySettingDialog(
                new ProxySettingListener() {
                    @Override
                    public void onOk(ProxySettings proxySettings) {
                        System.out.println(proxySettings.getServerHostName()
                                + ", " + proxySettings.getType()+", "+proxySettings.getHostname()+", "
                                + proxySettings.getPort() + ", "
                                + proxySettings.getUsername() + ", "
                                + proxySettings.getPassword());
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("cancel");
                    }
                }, ServerConnectionSettings.getProxySettings(true)));
    }

    public ProxySettingDialog(ProxySettingListener listener,
            ProxySettings proxySettings) {
        super(Messages.getMessage("ProxySetting.title"));
        this.listener = listener;

        // Column 2 holds labels, column 4 grows and column 6 holds the Cancel button, while each
        // field spans columns 4 through 6. Rows 2 to 12 are the form lines, and row 14 is a
        // growing spacer that pushes the buttons in row 16 to the bottom.
        setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC }));

        //
        // first row
        //
        JLabel serverHostLabel = new JLabel(
                Messages.getMessage("ProxySetting.serverHostLabel"),
                JLabel.RIGHT);
        GuiUtils.applyMnemonic(serverHostLabel);
        serverHostField = new JTextField();
        serverHostLabel.setLabelFor(serverHostField);

        // The server host row is added only in the enterprise build, but the field is created,
        // filled and read in every case. Without the row, the incoming server host passes through
        // submit unchanged.
        if (AppConfig.isRemoteTestkitEnterprise()) {
            add(serverHostLabel, "2, 2");
            add(serverHostField, "4, 2, 3, 1");
        }

        //
        // second row
        //
        JLabel typeLabel = new JLabel(
                Messages.getMessage("ProxySetting.typeLabel"), JLabel.RIGHT);
        GuiUtils.applyMnemonic(typeLabel);
        add(typeLabel, "2, 4");

        // Item order must match the index mapping in populateFields and submit.
        proxyTypeBox = new JComboBox(new String[] {
                Messages.getMessage("ProxySetting.proxyType.direct"),
                Messages.getMessage("ProxySetting.proxyType.http"),
                Messages.getMessage("ProxySetting.proxyType.socks"), });
        typeLabel.setLabelFor(proxyTypeBox);

        add(proxyTypeBox, "4, 4, 3, 1");

        //
        // third row
        //
        JLabel hostLabel = new JLabel(
                Messages.getMessage("ProxySetting.hostLabel"), JLabel.RIGHT);
        GuiUtils.applyMnemonic(hostLabel);
        add(hostLabel, "2, 6");

        hostField = new JTextField();
        hostLabel.setLabelFor(hostField);
        add(hostField, "4, 6, 3, 1");

        //
        // fourth row
        //
        JLabel portLabel = new JLabel(
                Messages.getMessage("ProxySetting.portLabel"), JLabel.RIGHT);
        GuiUtils.applyMnemonic(portLabel);
        add(portLabel, "2, 8");

        portField = new JTextField();
        portLabel.setLabelFor(portField);
        add(portField, "4, 8, 3, 1");

        //
        // fifth row
        //
        JLabel usernameLabel = new JLabel(
                Messages.getMessage("ProxySetting.usernameLabel"),
                JLabel.RIGHT);
        GuiUtils.applyMnemonic(usernameLabel);
        add(usernameLabel, "2, 10");

        usernameField = new JTextField();
        usernameLabel.setLabelFor(usernameField);
        add(usernameField, "4, 10, 3, 1");

        //
        // sixth row
        //
        JLabel passwordLabel = new JLabel(
                Messages.getMessage("ProxySetting.passwordLabel"), JLabel.RIGHT);
        GuiUtils.applyMnemonic(passwordLabel);
        add(passwordLabel, "2, 12");

        passwordField = new JPasswordField();
        passwordLabel.setLabelFor(passwordField);
        add(passwordField, "4, 12, 3, 1");

        //
        // eighth row
        //
        okButton = new JButton(Messages.getMessage("ProxySetting.okButton"));
        GuiUtils.applyMnemonic(okButton);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set before submit so the flag is already true while the listener's onOk runs.
                confirmed = true;
                try {
                    submit();
                } catch (NumberFormatException ex) {
                    confirmed = false;
                    Toolkit.getDefaultToolkit().beep();
                    portField.requestFocusInWindow();
                }
            }
        });
        add(okButton, "4, 16, right, default");

        //
        // eighth row
        //
        cancelButton = new JButton(
                Messages.getMessage("ProxySetting.cancelButton"));
        GuiUtils.applyMnemonic(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel clears the flag so an earlier OK no longer counts as confirmed.
                confirmed = false;
                ProxySettingDialog.this.listener.onCancel();
            }
        });
        add(cancelButton, "6, 16");

        // populate the proxy setting in the component.
        populateFields(proxySettings);
    }

    /**
     * Copies each value into its widget. The port is shown as decimal text, so 8080 becomes
     * "8080".
     */
    private void populateFields(ProxySettings proxySettings) {
        switch (proxySettings.getType()) {
        case DIRECT:
            proxyTypeBox.setSelectedIndex(0);
            break;
        case HTTP:
            proxyTypeBox.setSelectedIndex(1);
            break;
        case SOCKS:
            proxyTypeBox.setSelectedIndex(2);
            break;
        }

        // Filled even when the row is hidden so submit can hand the value back.
        serverHostField.setText(proxySettings.getServerHostName());

        hostField.setText(proxySettings.getHostname());
        portField.setText(String.valueOf(proxySettings.getPort()));
        usernameField.setText(proxySettings.getUsername());
        passwordField.setText(proxySettings.getPassword());

        // we don't validate the fields

    }

    /**
     * Reads the form into a new ProxySettings and reports it. A NumberFormatException from the
     * port parse is thrown before anything is reported, and the OK handler catches it.
     */
    private void submit() {
        // collect inputs
        ProxySettings proxySettings = null;
        Proxy.Type type;
        // Maps index to type, mirroring populateFields. An index of -1 (no selection) falls
        // through to the default and becomes DIRECT.
        switch (proxyTypeBox.getSelectedIndex()) {
        case 0:
            type = Proxy.Type.DIRECT;
            break;
        case 1:
            type = Proxy.Type.HTTP;
            break;
        case 2:
            type = Proxy.Type.SOCKS;
            break;
        default:
            type = Proxy.Type.DIRECT;
            break;
        }

        String serverHost = serverHostField.getText();
        String hostName = hostField.getText();
        // The text is parsed without trimming, so " 8080" with a leading space also throws.
        int port = Integer.parseInt(portField.getText());
        String username = usernameField.getText();
        // getPassword returns a char array, which is turned into a String for ProxySettings.
        String password = new String(passwordField.getPassword());

        proxySettings = new ProxySettings(serverHost, type, hostName, port, username,
                password);
        // The listener sees the new settings before the shared server host is updated.
        listener.onOk(proxySettings);
        // Stores the server host globally even when its row was not shown. In that case the value
        // is the one passed in at construction.
        ServerConnectionSettings.setServerHost(serverHost);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
