/*
 * Each property change event writes its new value, unchanged and without a type check, into option
 * 132 of the hyperlink-and-sound panel's configuration.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UseCustomizedLinksRelay implements PropertyChangeListener {
	final HyperlinkAndSoundPanel panel;
	
	UseCustomizedLinksRelay (final HyperlinkAndSoundPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange(final PropertyChangeEvent propertychangeevent) {
        panel.getConfig().setOption(132, propertychangeevent.getNewValue());
    }
}
