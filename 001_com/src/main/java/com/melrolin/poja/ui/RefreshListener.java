/*
 * On each action, toggles the connection panel's connection through accessToggleConnection; no
 * other state is changed here.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements
ActionListener {

	final ConnectionPanel panel;

	RefreshListener(ConnectionPanel connectionpanel) {
		panel = connectionpanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		ConnectionPanel.accessToggleConnection(panel);
	}
}
