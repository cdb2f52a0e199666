/*
 * Each property change event writes its new value, unchanged and without a type check, into option
 * 133 of the panel's configuration.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BbIncludeSlideTextRelay implements PropertyChangeListener {
	final BlackBerryOptionsPanel panel;
	
	BbIncludeSlideTextRelay (final BlackBerryOptionsPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void propertyChange(final PropertyChangeEvent evt) {
        panel.getConfig().setOption(133, evt.getNewValue());
	}
}
