package com.syraro.utils.gui.widgets;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows a message of one or more lines as read-only text that looks like a label, so the user can
 * still select and copy it.
 */
@SuppressWarnings("serial")
public final class MessageComponent extends JTextArea {

	public MessageComponent(String message) {
		super(message);
		setEditable(false);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
	}
}
