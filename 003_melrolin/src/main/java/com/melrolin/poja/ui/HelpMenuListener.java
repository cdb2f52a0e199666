package com.melrolin.poja.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Help menu listener (Mac OS): closing the menu sets the menu bar's help flag; opening or
 * cancelling does nothing.
 */
class HelpMenuListener implements MenuListener {
    final MainMenuBar menuBar;

    HelpMenuListener(MainMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public final void menuCanceled(MenuEvent e) {
    }

    public final void menuSelected(MenuEvent e) {
    }

    /**
     * Runs on every close of the menu. The flag is only ever set to true here and never cleared.
     */
    public final void menuDeselected(MenuEvent e) {
        MainMenuBar.setHelpFlag(menuBar, true);
    }
}
