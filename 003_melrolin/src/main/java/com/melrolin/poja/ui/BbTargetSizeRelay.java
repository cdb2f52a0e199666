package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The class BbTargetSizeRelay is responsible for listening to changes made
 * to the output type.
 *  
 */
class BbTargetSizeRelay implements PropertyChangeListener {
	final BlackBerryOptionsPanel panel;

	BbTargetSizeRelay(BlackBerryOptionsPanel exportPanel) {
		super();
		panel = exportPanel;
	}

	/**
	 * Stores the new output type under setting 129, the key that PropertiesPanel reads as the
	 * target.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		// The value is stored as the event gives it, with no check that it is an OutputTarget.
		panel.getConfig().setOption(129, e.getNewValue());
	}
}
