package com.melrolin.poja.ui;

import com.melrolin.common.ProcessRunner;
import com.melrolin.poja.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for selections of the manual menu item, opening the manual web site.
 *
 */
class ManualLinkListener implements ActionListener 
{
	final MainMenuBar owner;

	ManualLinkListener(MainMenuBar owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// Opens the manual site address taken from the message bundle.
		ProcessRunner.openUrl (Messages.getString("MANUAL_WEB_SITE"));
	}
}
