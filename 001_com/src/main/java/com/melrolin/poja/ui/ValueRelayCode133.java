/*
 * Property change listener that writes each event's new value, as given, to attribute 133 on the
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueRelayCode133 implements PropertyChangeListener {
	final TargetSizePanel panel;

	ValueRelayCode133(TargetSizePanel ts) {
		panel = ts;
	}

	@Override
  public final void propertyChange(PropertyChangeEvent evt) {
		panel.getModel().setAttribute(133, evt.getNewValue());
	}

}
