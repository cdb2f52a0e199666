package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the selected index of a {@link ConnectionPanel} file list to its
 * controller.
 * 
 */
class FileListIndexListener implements ActionListener {

    final ConnectionPanel connectionPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    FileListIndexListener(final ConnectionPanel panel) {
        connectionPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // getSelectedIndex gives -1 when nothing is selected, and that value is passed through to
        // the controller unchanged.
        connectionPanel.getController().setIndex(ConnectionPanel.peekFileList(connectionPanel).getSelectedIndex());
    }
}
