package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the combobox selection back to its owning OptionCheckBox
 * object.
 */
class OwnerIndexListener implements ActionListener
{
    /**
     * Owner whose option index follows the combo box.
     */
    final PublishOptionsPanel owner;
    
    /**
     * Creates a listener for the given owner.
     */
    OwnerIndexListener(PublishOptionsPanel owner)
    {
        this.owner = owner;
    }
    
    /**
     * Sets the option index to that of the newly-selected combobox index.
     */
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // The combo index is converted first, because combo indexes and option indexes need not be
        // the same.
        final int newIndex =
            PublishOptionsPanel.toOptionIndex(
                PublishOptionsPanel.getComboBox(owner).getSelectedIndex());
        
        PublishOptionsPanel.setOptionIndex(
            owner,
            newIndex);
    }

}
