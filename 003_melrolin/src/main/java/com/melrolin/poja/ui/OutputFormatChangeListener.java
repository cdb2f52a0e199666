package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for changes of the file format selection; refreshes the settings summary.
 *
 */
class OutputFormatChangeListener implements PropertyChangeListener 
{
	/**
	 * Setting 116 holds the output format; PalmOutputRelay also writes it.
	 */
	final OptionsPanel owner;

	OutputFormatChangeListener(OptionsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// The new format is stored before the save location is shown again, so the shown output
		// path already has the new format's suffix.
		owner.getConfig().setOption(116, evt.getNewValue());
		// The path is read from the selected file, which must be a ConversionSettings or the cast
		// throws.
		OptionsPanel.getSaveLocationPanel(owner).applySettings((ConversionSettings) owner.getConfig().getSelectedFile(), null);		
	}
}
