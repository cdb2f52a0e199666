/*
 * Forwards every action event to SettingsPanel.applyDefaults for the owning SettingsPanel; the
 * event itself is never read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
	final SettingsPanel owner;

	DelegatingActionListener(SettingsPanel owner) {
		super();
		this.owner = owner;
	}

	// Implement ActionListener
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
	    SettingsPanel.applyDefaults(owner);
	}
}
