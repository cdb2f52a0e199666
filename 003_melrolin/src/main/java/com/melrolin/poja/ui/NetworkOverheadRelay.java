/*
 * Writes each change event's new value into the panel's configuration as context setting 13,
 * scoped by the index that HyperlinkAndSoundPanel.getSavedIndexOf reports for this panel.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class NetworkOverheadRelay implements PropertyChangeListener {
	
	final HyperlinkAndSoundPanel panel;
	
	NetworkOverheadRelay(HyperlinkAndSoundPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		panel.getConfig().setContextSetting(13, evt.getNewValue(), HyperlinkAndSoundPanel.getSavedIndexOf(panel));
	}

}
