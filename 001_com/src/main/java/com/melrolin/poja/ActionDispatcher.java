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
		// The progress bar is fetched and the result is dropped, so every action event has no
		// effect beyond that call.
		OptionsFrame.getSettings( this.owner ).getProgressBar();
    }

}
