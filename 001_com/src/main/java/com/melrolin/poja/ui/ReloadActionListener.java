/*
 * Asks the connection panel's data source to open the entry at the file list's selected index;
 * with nothing selected, JList reports -1 and that is passed on.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements
ActionListener {

	final ConnectionPanel panel;

	ReloadActionListener(ConnectionPanel connectionpanel) {
		panel = connectionpanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		panel.getDataSource()
				.openEntry(
						ConnectionPanel.accessGetFileList(panel).getSelectedIndex());
	}
}
