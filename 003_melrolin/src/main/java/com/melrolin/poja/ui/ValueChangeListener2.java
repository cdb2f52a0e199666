package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The class ValueChangeListener2 is responsible for listening to changes made
 * to the output type.
 *  
 */
class ValueChangeListener2 implements PropertyChangeListener {
	final BlackBerryOptionsPanel panel;

	ValueChangeListener2(BlackBerryOptionsPanel exportPanel) {
		super();
		panel = exportPanel;
	}

	/**
	 * Stores the new output type under setting 129, the key that PropertiesPanel reads as the
	 * target.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		panel.getConfig().setOption(129, e.getNewValue());
	}
}
