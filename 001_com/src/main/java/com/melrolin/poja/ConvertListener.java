package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The convert button of the options window: converts the presentations of the list.
 */
class ConvertListener implements ActionListener
{
	final OptionsFrame owner;

	ConvertListener (OptionsFrame owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed (ActionEvent e)
	{
		// This is called directly from the click handler, so translate starts on the event
		// dispatch thread.
		OptionsFrame.getSettings(owner).translate();
	}
}
