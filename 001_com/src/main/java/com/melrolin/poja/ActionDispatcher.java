package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener
{
	final OptionsFrame owner;

	ActionDispatcher ( OptionsFrame owner2 )
	{
		owner = owner2;
	}


	public final void actionPerformed ( ActionEvent e )
	{
		// Full Paths: the list shows the files' paths, and the choice is stored.
		this.owner.setEnabledState( true );
    }

}
