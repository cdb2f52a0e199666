/*
 * Forwards a menu bar's showhidelogo change to MenuBarManager.setLogoHidden, which saves the value
 * and updates every bar; the new value must be a Boolean.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LogoVisibilityListener implements PropertyChangeListener {

	LogoVisibilityListener() {
		super();
	}

	public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		boolean b = ((Boolean)propertyChangeEvent.getNewValue()).booleanValue();
		MenuBarManager.setLogoHidden(b);
	}
}
