package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that runs the save options of the output options panel.
 *
 */
class ConfigCancelListener implements ActionListener 
{
	final OutputOptionsPanel owner;

	ConfigCancelListener(OutputOptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// Ignores the event and runs the owner's save options.
		OutputOptionsPanel.runSaveOptions(owner);
	}
}
