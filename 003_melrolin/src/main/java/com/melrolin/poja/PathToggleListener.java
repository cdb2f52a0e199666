/*
 * Copies the clicked checkbox's selected state into option 149 of the owning PublishOptionsPanel;
 * the event source must be a JCheckBox, or the cast throws.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PathToggleListener
    implements ActionListener
{
    final PublishOptionsPanel	owner;

    PathToggleListener(PublishOptionsPanel p_owner) {
        owner = p_owner;
    }
    @Override
    public final void actionPerformed( ActionEvent ae ) {
        PublishOptionsPanel.setOption( owner, 
            149, 
            ((javax.swing.JCheckBox) ae.getSource()).isSelected() ); 
    }
}
