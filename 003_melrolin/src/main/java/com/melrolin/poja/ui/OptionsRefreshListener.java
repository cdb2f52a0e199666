package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that propagates the settings of the options panel.
 *
 */
class OptionsRefreshListener implements ActionListener
{
	final OptionsPanel owner;

	OptionsRefreshListener(OptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent evt)
	{	
		// Each action pushes the owner's current settings through propertySettings; no event data
		// is used.
		OptionsPanel.propagateSettings(owner);
	}
}
