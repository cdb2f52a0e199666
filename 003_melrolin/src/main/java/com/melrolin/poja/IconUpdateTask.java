/*
 * Refreshes the main frame's sidebar with the application icon, then rebuilds the dialog's tabs
 * for the stored index. Finally it revalidates the sidebar so that both changes are laid out.
 */
package com.melrolin.poja;

import java.awt.Image;

import javax.swing.ImageIcon;

class IconUpdateTask implements Runnable {
    final FileSelectionDialog dialog;
    final int index;
    final AbstractMainFrame frame;

    IconUpdateTask(AbstractMainFrame frame, FileSelectionDialog d, int i) {
        super();

        this.frame = frame;
        dialog = d;
        index = i;
    }

    public final void run() {
		Image icon = frame.app.getIconImage();

		AbstractMainFrame.getSidebarOf(frame).setIcon(new ImageIcon(icon));
		dialog.rebuildTabs(index);
		AbstractMainFrame.getSidebarOf(frame).validate();
	}
}
