package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "ensure applet access" box: kept in the account's visible flag (see showAccount).
 */
class EnsureAppletListener implements ActionListener {
	final HyperlinksPanel panel;

	EnsureAppletListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Each click toggles the box, so the flag is copied and the panel marked without comparing
		// first.
		HyperlinksPanel.getSelectedAccount(panel).setAccountVisible(HyperlinksPanel.getEnsureAppletBox(panel).isSelected());
		HyperlinksPanel.setChanged(panel, true);
	}
}
