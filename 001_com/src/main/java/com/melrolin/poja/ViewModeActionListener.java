package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Names Only: the file list shows the files' names when an action is performed.
 */
class ViewModeActionListener implements ActionListener {
    /**
     * The application view.
     */
    final OptionsFrame view;

    /**
     * Creates a new instance of an Action Listener using the given parameters.
     * 
     * @param view The options frame view of the application.
     */
    ViewModeActionListener(OptionsFrame view) {
        this.view = view;
    }

    /**
     * Switches the view's list to names only and stores the choice.
     * 
     * @param event The Action Event.
     */
    public final void actionPerformed(ActionEvent event) {
        this.view.setEnabledState(false);
    }
}
