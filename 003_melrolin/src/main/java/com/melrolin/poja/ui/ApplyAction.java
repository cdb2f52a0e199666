/*
 * Runs SaveLocationPanel.runBrowse on the panel given at construction whenever the listener
 * receives an action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {
	final SaveLocationPanel owner;

	ApplyAction(SaveLocationPanel savePanel) {
		owner = savePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		SaveLocationPanel.runBrowse(owner);
	}
}
