package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that saves the settings of the options panel.
 *
 */
class OptionsResetListener implements ActionListener
{
	final OptionsPanel owner;

	OptionsResetListener(OptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent evt)
	{
		// Ignores the event and saves the owner's current settings.
		OptionsPanel.saveSettings(owner);
	}
}
