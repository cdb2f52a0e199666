/*
 * Forwards a menu bar's autoupdate change to MenuBarManager, which stores the value and updates
 * every bar; the event's new value must be a Boolean.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AutoUpdateListener implements PropertyChangeListener {
	
	AutoUpdateListener() {
		super();
	}

	public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		boolean b = ((Boolean)propertyChangeEvent.getNewValue()).booleanValue();
		MenuBarManager.setAutoUpdate(b);
	}
}
