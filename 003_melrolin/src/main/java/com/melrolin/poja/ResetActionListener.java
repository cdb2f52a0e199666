/*
 * Disables the toolbar of the panel host's frame, which must be an AbstractMainFrame, then resets
 * that host; both are reached through PreviewPanel.getHost.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    final PreviewPanel owner;

    ResetActionListener(PreviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ((AbstractMainFrame) PreviewPanel.getHost(this.owner).getFrame())
                .setToolbarEnabled(false);
        PreviewPanel.getHost(this.owner).reset();
    }
}
