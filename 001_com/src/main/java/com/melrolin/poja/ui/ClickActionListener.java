package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action panel's second button (STR_20): applies the settings to the current item.
 */
class ClickActionListener implements ActionListener {
	final ActionPanel owner;

	ClickActionListener(ActionPanel ap) {
		owner = ap;
	}

	public final void actionPerformed(ActionEvent e) {
		// All the work happens in ActionPanel, and the event itself is not read.
		ActionPanel.accessApplyToCurrent(owner);
	}
}
