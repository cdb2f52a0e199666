/*
 * Property change listener that writes each event's new value, as given, to attribute 103 on the
 * owning panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueRelayCode103 implements PropertyChangeListener {
	final SlideExportOptionsPanel panel;

	ValueRelayCode103(SlideExportOptionsPanel so) {
		panel = so;
	}

	@Override
  public final void propertyChange(PropertyChangeEvent evt) {
		panel.getModel().setAttribute(103, evt.getNewValue());
	}

}
