package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the event notification back to its owning OptionCheckBox
 * object.
 *
 */
class OwnerActionListener implements ActionListener
{
    /**
     * Every event from this listener is forwarded to this one owner.
     */
    final PublishOptionsPanel owner;
    
    /**
     * Creates a listener for the given owner.
     */
    OwnerActionListener(PublishOptionsPanel owner)
    {
        this.owner = owner;
    }
    
    /**
     * Notifies the owner of the selection change event.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        PublishOptionsPanel.notifyOwner(owner);
    }

}
