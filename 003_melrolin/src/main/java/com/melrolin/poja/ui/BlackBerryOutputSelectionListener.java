/*
 * Each action event reads the selected state of the output panel's BlackBerry box and passes it to
 * the panel's setBlackBerryOutput.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlackBerryOutputSelectionListener implements ActionListener {
	final OutputFormatPanel panel;
	
	BlackBerryOutputSelectionListener (final OutputFormatPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void actionPerformed(final ActionEvent actionevent) {
        panel.setBlackBerryOutput(OutputFormatPanel.peekBlackBerryBox(panel).isSelected());
    }
}
