/*
 * Sorts the selected FileEntry into one of four cases and passes a fixed code to the panel: 3 for
 * a directory, 4 for a file ending in ".html" (matched case-insensitively), 1 for any other file,
 * and 2 for an entry that is neither.
 */
package com.melrolin.poja.ui;

import com.ibm.network.ftp.FileInfo;
import com.melrolin.common.FileEntry;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionListener implements ListSelectionListener {
	final ConnectionPanel panel;

	FileSelectionListener(ConnectionPanel connectionPanel) {
		panel = connectionPanel;
	}

	public final void valueChanged(ListSelectionEvent evt) {
		FileEntry entry = (FileEntry) ConnectionPanel.peekFileList(panel).getSelectedValue();
		// The selection state is reset before the entry is examined, so an empty selection leaves
		// it at 0.
		ConnectionPanel.setSelectionState(panel, 0);
		if (null != entry) {
			if (entry.isDirectory()) {
				ConnectionPanel.setMode(panel, 3);
			} else {
				FileInfo info = entry.getFileInfo();
				if (info.isFile()) {
					if (info.getName().toLowerCase().endsWith(".html"))
						ConnectionPanel.setPhase(panel, 4);
					else
						ConnectionPanel.setStage(panel, 1);
				} else {
					ConnectionPanel.setLevel(panel, 2);
				}
			}
		}
		// The panel is refreshed after every change, including an empty selection.
		panel.refreshPanel();
	}
}
