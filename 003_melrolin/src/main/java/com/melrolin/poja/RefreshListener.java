package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Remove button of the preview view: removes the selected file from the list.
 */
class RefreshListener implements ActionListener {
    final PreviewPanel panel;

    RefreshListener(PreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // When nothing is selected, getSelectedIndex gives -1, and that value is passed to
        // removeAt unchanged.
        PreviewPanel.getHost(panel).removeAt(panel.getFileList().getSelectedIndex());
    }
}
