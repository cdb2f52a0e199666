package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PathToggleListener
    implements ActionListener
{
    final OptionCheckBox	owner;

    PathToggleListener(OptionCheckBox p_owner) {
        owner = p_owner;
    }
    @Override
    public final void actionPerformed( ActionEvent ae ) {
        // Stores option 149 with the checkbox's current state on every click.
        OptionCheckBox.setOption( owner, 
            149, 
            OptionCheckBox.getCheckBox( owner ).isSelected() ); 
    }
}
