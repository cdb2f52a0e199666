package com.melrolin.poja.ui;

import com.melrolin.common.CardPanel;
import com.melrolin.poja.AbstractMainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "show conversion summary" menu item: brings the results panel of the last conversion back
 * into the main window.
 */
class CDRefreshListener implements ActionListener {
    final MainMenuBar menuBar;

    CDRefreshListener(MainMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public final void actionPerformed(ActionEvent e) {
        AbstractMainFrame frame = MainMenuBar.getOwnerOf(menuBar);
        CardPanel view = frame.getView();
        // With no view yet the click does nothing instead of throwing.
        if (view != null) {
            // The card is picked by the name the app reports, so it must equal the name under
            // which the view holds that panel.
            view.showNamedComponent(frame.getApp().getFileDonePanelName());
        }
    }
}
