package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves any settings that have been set via the panel. Implements the 
 * ActionListener interface.
 */
class PresentationListener implements ActionListener
{
    /**
     * Dialog whose settings are saved on each action.
     */
    final FileSelectionDialog owner;

    /**
     * Creates a listener for the given dialog.
     */
    PresentationListener(final FileSelectionDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Saves any settings changes that the user has made.
     */
    @Override
    public final void actionPerformed(final ActionEvent evt)
    {
        // Saves only; unlike ButtonFocusListener, this does not apply the settings.
        FileSelectionDialog.getSettings(owner).save();
    }
}
