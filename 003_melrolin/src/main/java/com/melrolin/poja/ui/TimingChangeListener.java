package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TimingChangeListener implements PropertyChangeListener {
	final ExportOptionsPanel2 panel;

	TimingChangeListener(ExportOptionsPanel2 exportPanel) {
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
