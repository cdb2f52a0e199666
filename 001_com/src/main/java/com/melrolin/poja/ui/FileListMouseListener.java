package com.melrolin.poja.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on the remote file list opens the entry, as the Open button does.
 */
class FileListMouseListener extends MouseAdapter {
    final ConnectionPanel panel;

    FileListMouseListener(ConnectionPanel panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent e) {
        // Only a double click acts, and only while the panel is not busy. The file list's selected
        // index is handed to openEntry as it stands.
        if (e.getClickCount() == 2 && !ConnectionPanel.accessBusy(panel)) {
            panel.getDataSource().openEntry(ConnectionPanel.accessGetFileList(panel).getSelectedIndex());
        }
    }
}
