package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that stores the changed property value as a notes setting.
 *
 */
class ExportAsHtmlOptionForwarder implements PropertyChangeListener 
{
	final SettingsPanel owner;

	/**
	 * getConfig is called at each event rather than once here, so a config set after construction
	 * is the one written to.
	 */
	ExportAsHtmlOptionForwarder(SettingsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// Stores the event's new value as setting 113 unchanged, with no type check.
		owner.getConfig().setOption (113, evt.getNewValue());	
	}
}
