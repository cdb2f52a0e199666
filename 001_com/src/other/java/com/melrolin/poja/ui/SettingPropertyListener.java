/*
 * Stores the new value of any observed property change as attribute 107 on the owning panel's
 * presentation item.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingPropertyListener implements PropertyChangeListener {
	
	final ConsoleSettingsPanel owner;
	
	SettingPropertyListener(ConsoleSettingsPanel owner) {
		this.owner = owner;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
        owner.getPresentationItem().setAttribute(107, evt.getNewValue());
    }
}
