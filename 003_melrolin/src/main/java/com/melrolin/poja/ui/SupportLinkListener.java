package com.melrolin.poja.ui;

import com.melrolin.common.ProcessRunner;
import com.melrolin.poja.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for selections of the "Support" menu item, opening the support web site.
 */
class SupportLinkListener implements ActionListener 
{
	final MainMenuBar owner;

	SupportLinkListener(MainMenuBar owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// Opens the support site address taken from the message bundle.
		ProcessRunner.openUrl (Messages.getString("SUPPORT_WEB_SITE"));
	}
}
