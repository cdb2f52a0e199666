package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that runs the copy options of the output options panel.
 *
 */
class ConfigActionListener implements ActionListener
{
	final OutputOptionsPanel owner;

	ConfigActionListener(OutputOptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent evt)
	{
		// Ignores the event and runs the owner's copy options.
		OutputOptionsPanel.runCopyOptions(owner);
	}
}
