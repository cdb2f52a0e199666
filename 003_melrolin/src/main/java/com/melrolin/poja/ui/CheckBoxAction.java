/*
 * Copies the selected state of the panel's Palm checkbox into setPalmOutput each time an action
 * event arrives.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxAction implements ActionListener {
	final OutputFormatPanel panel;

	CheckBoxAction(OutputFormatPanel outputPanel) {
		panel = outputPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setPalmOutput(OutputFormatPanel.peekPalmBox(panel).isSelected());
	}
}
