/*
 * Copies the new value of each property change into option 103 of the owning panel's config. The
 * new value is passed on unchanged, so it may be null.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BbRecompressJpegsRelay implements PropertyChangeListener {
	final BlackBerryOptionsPanel panel;

	BbRecompressJpegsRelay(BlackBerryOptionsPanel exportPanel) {
		super();
		panel = exportPanel;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		panel.getConfig().setOption(103, e.getNewValue());
	}
}
