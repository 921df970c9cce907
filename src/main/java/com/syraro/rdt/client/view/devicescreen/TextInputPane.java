/*
 * Lets the user type a line locally and send it to the device as Unicode text. The send button's
 * action sends the field's whole text and then clears the field. Pressing Enter in the field
 * clicks that button. A Shift flag, kept from the field's own key events, decides whether an ENTER
 * key event follows.
 */
package com.syraro.rdt.client.view.devicescreen;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.shared.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;

final class TextInputPane extends JComponent {
    private final DeviceModel device;
    private final JTextField textField;
    private final JButton sendButton;
    /**
     * Only VK_SHIFT presses and releases inside the text field set and clear this flag, so a Shift
     * press made while the field lacked focus is not seen.
     */
    private boolean shiftDown;
    
    TextInputPane(final DeviceModel device) {
        this.device = device;
        this.textField = new JTextField();
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    // With Shift held, ENTER DOWN and UP events are sent after the text, so the device
                    // receives the key after the text.
                    sendButton.doClick();
                    if (shiftDown) {
                        device.controlManager.sendKeyEvent(KeyEventType.DOWN, KeyCode.ENTER, 0);
                        device.controlManager.sendKeyEvent(KeyEventType.UP, KeyCode.ENTER, 0);
                    }
                }
                if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
                    shiftDown = true;
                }
            }
            
            @Override
            public void keyReleased(final KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
                    shiftDown = false;
                }
            }
        });
        this.sendButton = new JButton();
        sendButton.setText(Messages.getMessage("TextInputPane.inputButton"));
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // An empty field still sends an empty string, and the field is cleared only after
                // the send call returns.
                device.controlManager.sendUnicodeText(textField.getText());
                textField.setText("");
            }
        });
        
        setLayout(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(sendButton, BorderLayout.EAST);
    }
}
