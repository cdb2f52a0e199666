package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The registration button of the options window ("Registration Code..."): opens the
 * registration dialog of the application.
 */
class CloseActionListener implements ActionListener
{
	final OptionsFrame owner;

	CloseActionListener (OptionsFrame owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed (ActionEvent e)
	{
		// Nothing here closes the options window; the click only opens the registration dialog.
		OptionsFrame.getSettings(owner).getStore().showRegistrationDialog();
	}
}
