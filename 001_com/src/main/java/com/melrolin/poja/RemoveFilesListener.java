package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the settings' removeSelectedFiles on a click of the Remove button.
 */
class RemoveFilesListener implements ActionListener
{
	/**
	 * The frame whose settings lose their selected files on each click.
	 */
	final OptionsFrame owner;
	
	RemoveFilesListener (OptionsFrame parent)
	{
		owner = parent;
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		OptionsFrame.getSettings(owner).removeSelectedFiles();
	}
}
