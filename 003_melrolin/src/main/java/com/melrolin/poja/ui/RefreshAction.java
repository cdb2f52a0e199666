/*
 * Asks the connection panel's controller to refresh on each action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {
	final ConnectionPanel panel;

	RefreshAction(ConnectionPanel connectionPanel) {
		panel = connectionPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.getController().refresh();
	}
}
