package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for changes of the file format selection; refreshes the settings summary.
 *
 */
class ProfileChangeListener implements PropertyChangeListener 
{
	final OptionsPanel owner;

	ProfileChangeListener(OptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// The new format is stored before the summary is rebuilt, so the summary already shows the
		// new format.
		owner.getConfig().setOption(116, evt.getNewValue());
		// The summary is filled from the settings buffer, which must be a ConversionSettings or
		// the cast throws.
		OptionsPanel.getConsoleView(owner).populate ((ConversionSettings) owner.getConfig().getSelectedFile());		
	}
}
