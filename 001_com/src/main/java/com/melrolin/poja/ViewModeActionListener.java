package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls showWarningDialog() on the main frame when an action is performed.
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
     * Calls the Show Warning Dialog function on the main frame of the view.
     * 
     * @param event The Action Event.
     */
    public final void actionPerformed(ActionEvent event) {
        // Opens the warning dialog on the frame reached through the view's settings.
        OptionsFrame.getSettings(this.view).showWarningDialog();
    }
}
