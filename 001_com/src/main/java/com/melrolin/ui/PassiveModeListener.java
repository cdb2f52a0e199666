package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The passive mode radio: active mode (the account's enabled flag) is its opposite; marks the panel
 * modified only on a change (as SelectionListener does for the active radio).
 */
class PassiveModeListener implements ActionListener {
	final HyperlinksPanel panel;

	PassiveModeListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Active mode is stored as the opposite of the passive radio.
		boolean active = !HyperlinksPanel.getPassiveRadio(panel).isSelected();
		// Compared first, so clicking an already selected radio does not mark the panel modified.
		if (active != HyperlinksPanel.getSelectedAccount(panel).isAccountEnabled()) {
			HyperlinksPanel.getSelectedAccount(panel).setAccountEnabled(active);
			HyperlinksPanel.setChanged(panel, true);
		}
	}
}
