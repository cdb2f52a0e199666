/*
 * Each action event sends the selected index of the panel's file list to the panel's controller
 * through setIndex.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionIndexListener implements ActionListener {
	final ConnectionPanel panel;
	
	SelectionIndexListener (final ConnectionPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		panel.getController().setIndex(ConnectionPanel.peekFileList(panel).getSelectedIndex());
	}
}
