/*
 * Routes text insertions and removals to a single documentChanged method and ignores
 * changedUpdate, which Swing fires for attribute-only changes.
 */
package com.syraro.rdt.client.view.dialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract class DocumentChangeAdapter implements DocumentListener {

	@Override
	public void insertUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	abstract void documentChanged(DocumentEvent e);

}
