package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "show licence" menu item: asks the main window behind the menu bar to show its licence
 * agreement window.
 */
class CDActionListener implements ActionListener {
    final MainMenuBar menuBar;

    CDActionListener(MainMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public final void actionPerformed(ActionEvent e) {
        // The owner frame is fetched on each click, and the listener keeps only the menu bar.
        MainMenuBar.getOwnerOf(menuBar).showSecondaryWindow();
    }
}
