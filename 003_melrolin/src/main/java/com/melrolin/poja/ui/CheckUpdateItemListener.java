/*
 * Every time the menu item fires, it enables help on the menu bar's owner, whatever the event
 * holds.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckUpdateItemListener implements ActionListener
{
	final MainMenuBar dialog;

	CheckUpdateItemListener(final MainMenuBar theDialog)
	{
		super();

		this.dialog = theDialog;
	}
	
	public final void actionPerformed(final ActionEvent theEvent)
	{
		MainMenuBar.getOwnerOf(this.dialog).setHelpEnabled(true);
	}
}
