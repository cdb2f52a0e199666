/*
 * Classifies the entry selected in a connection panel's file list, stores a selection-type code
 * for it, and then updates the panel's controls. The code is reset to 0 first, and it stays 0 when
 * nothing is selected. A parent entry gives 3, a non-file entry gives 2, and files get 4 or 1.
 */
package com.melrolin.poja.ui;

import com.ibm.network.ftp.FileInfo;
import com.melrolin.common.FileEntry;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionListener implements
ListSelectionListener {

	final ConnectionPanel panel;

	FileSelectionListener(ConnectionPanel connectionpanel) {
		panel = connectionpanel;
	}

	public final void valueChanged(ListSelectionEvent listselectionevent) {
		FileEntry fileentry = (FileEntry)ConnectionPanel.accessGetFileList(panel).getSelectedValue();
		ConnectionPanel.accessSetSelectionType(panel, 0);
		if(fileentry != null) {
			if(fileentry.isParentEntry()) {
				ConnectionPanel.accessAssignSelectionType(panel, 3);
			} else {
				FileInfo fileinfo = fileentry.getInfo();
				if(fileinfo.isFile()) {
					// The test lowercases the name first, so INDEX.HTML gives 4, while page.htm
					// does not match and gives 1.
					if(fileinfo.getName().toLowerCase().endsWith(".html"))
						ConnectionPanel.accessStoreSelectionType(panel, 4);
					else
						ConnectionPanel.accessChangeSelectionType(panel, 1);
				} else {
					ConnectionPanel.accessUpdateSelectionType(panel, 2);
				}
			}
		}
		panel.updateControls();
	}
}
