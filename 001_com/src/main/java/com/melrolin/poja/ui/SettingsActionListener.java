package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The console settings button (STR_20): saves the settings.
 */
class SettingsActionListener implements ActionListener {
	final ConsoleSettingsPanel owner;

	SettingsActionListener(ConsoleSettingsPanel ap) {
		owner = ap;
	}

	/**
	 * The event itself is not inspected. Every press saves through the panel's static accessor.
	 */
	public final void actionPerformed(ActionEvent e) {
		ConsoleSettingsPanel.saveSettingsOf(owner);
	}
}
