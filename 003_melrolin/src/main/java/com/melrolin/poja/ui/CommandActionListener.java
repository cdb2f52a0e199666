/*
 * On any action event, finds the frame that owns the menu bar through MainMenuBar.getOwnerOf and
 * asks its app to show the registration dialog.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener
{
    final MainMenuBar menuBar;

    CommandActionListener(MainMenuBar mainmenubar)
    {
        menuBar = mainmenubar;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        com.melrolin.poja.AbstractMainFrame jabackgroundexporter = MainMenuBar.getOwnerOf(menuBar);
        jabackgroundexporter.getApp().showRegistrationDialog();
    }
}
