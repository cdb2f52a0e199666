package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TimingChangeListener implements PropertyChangeListener {
	final BlackBerryOptionsPanel panel;

	TimingChangeListener(BlackBerryOptionsPanel exportPanel) {
		super();
		panel = exportPanel;
	}

	/**
	 * Stores under setting 103, the key that PropertiesPanel reads as the JPEG recompress flag.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		panel.getConfig().setOption(103, e.getNewValue());
	}
}
