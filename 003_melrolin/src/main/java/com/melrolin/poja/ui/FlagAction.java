/*
 * Copies the selected state of the panel's Sony Ericsson checkbox into setSonyOutput each time an
 * action event arrives.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagAction implements ActionListener {
	final OutputFormatPanel panel;

	FlagAction(OutputFormatPanel outputPanel) {
		panel = outputPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setSonyOutput(OutputFormatPanel.peekSonyEricssonBox(panel).isSelected());
	}
}
