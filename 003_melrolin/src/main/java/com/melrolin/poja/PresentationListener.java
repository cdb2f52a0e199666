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
        // Removes the selected file from the list.
        FileSelectionDialog.getFileListPanel(owner).removeAt(owner.getFileList().getSelectedIndex());
    }
}
