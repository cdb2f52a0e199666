package com.melrolin.poja;

import java.awt.Image;

import javax.swing.ImageIcon;

class IconUpdateTask implements Runnable {
    final FileSelectionDialog dialog;
    final int index;
    final MainFrame3 frame;

    IconUpdateTask(MainFrame3 frame, FileSelectionDialog d, int i) {
        super();

        this.frame = frame;
        dialog = d;
        index = i;
    }

    public final void run() {
		Image icon = frame.app.getIconImage();

		MainFrame3.getSidebarOf(frame).setIcon(new ImageIcon(icon));
		dialog.rebuildTabs(index);
		MainFrame3.getSidebarOf(frame).validate();
	}
}
