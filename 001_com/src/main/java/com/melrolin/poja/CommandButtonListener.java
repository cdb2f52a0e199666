package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the settings command on a button click.
 */
class CommandButtonListener implements ActionListener
{
	final OptionsFrame owner;
	
	CommandButtonListener (OptionsFrame parent)
	{
		owner = parent;
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		OptionsFrame.getSettings(owner).runCommand();
	}
}
