/*
 * On each action event it reads the connection panel's state checkbox and passes its selection to
 * setStateSelected.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListToggleAction implements ActionListener {
	final ConnectionPanel panel;

	ListToggleAction(ConnectionPanel connectionPanel) {
		panel = connectionPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setStateSelected(ConnectionPanel.accessStateCheckBox(panel).isSelected());
	}
}
