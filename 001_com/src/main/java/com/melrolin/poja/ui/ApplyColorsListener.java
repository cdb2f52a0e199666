/*
 * Click handler for the apply button of a ConsoleSettingsPanel, which passes each event to the
 * panel's static applyConsoleColorsOf entry point.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyColorsListener implements ActionListener {
	final ConsoleSettingsPanel owner;

	ApplyColorsListener(ConsoleSettingsPanel pane) {
		owner = pane;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		ConsoleSettingsPanel.applyConsoleColorsOf(owner);
	}
}
