/*
 * Copies the new value of each property change into option 115 of the options panel's config. The
 * value is passed on as it is, with no conversion.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LoadingColorOptionRelay implements PropertyChangeListener {
	final OptionsPanel panel;

	LoadingColorOptionRelay(OptionsPanel optionsPanel) {
		super();
		panel = optionsPanel;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		panel.getConfig().setOption(115, e.getNewValue());
	}
}
