package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that stores the changed property value as a notes setting.
 *
 */
class ExportAsTextOptionForwarder implements PropertyChangeListener
{	
	/**
	 * The panel whose config receives setting 114; it is set once in the constructor.
	 */
	final SettingsPanel owner;

	ExportAsTextOptionForwarder(SettingsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// Stores the event's new value as setting 114 unchanged, with no type check.
		owner.getConfig().setOption(114, evt.getNewValue());
	}
}
