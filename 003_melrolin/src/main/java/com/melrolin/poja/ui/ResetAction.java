/*
 * Runs SaveLocationPanel.runOpenInSource on the owning panel when an action event arrives.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction implements ActionListener {
	final SaveLocationPanel owner;

	ResetAction(SaveLocationPanel savePanel) {
		owner = savePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		SaveLocationPanel.runOpenInSource(owner);
	}
}
