/*
 * On any action, looks up the main frame that owns the given menu bar through
 * MainMenuBar.getOwnerOf and asks it to select edition 2; the event's contents are never read.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.AbstractMainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MobileEditionItemListener implements ActionListener {

    final MainMenuBar owner;

    MobileEditionItemListener(MainMenuBar aMainMenuBar) {
        owner = aMainMenuBar;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AbstractMainFrame mainFrame = MainMenuBar.getOwnerOf(this.owner);
        mainFrame.selectEdition(2);
    }
}
