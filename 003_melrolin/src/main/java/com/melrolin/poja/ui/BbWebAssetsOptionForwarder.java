/*
 * Forwards each change event it receives to the panel's configuration as option 130, passing the
 * event's new value through unchanged.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BbWebAssetsOptionForwarder implements PropertyChangeListener {
	
	final SettingsPanel panel;
	
	BbWebAssetsOptionForwarder(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		panel.getConfig().setOption(130, evt.getNewValue());
	}
}
