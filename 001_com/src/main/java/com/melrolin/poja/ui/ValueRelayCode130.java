/*
 * Property change listener that writes each event's new value, as given, to attribute 130 on the
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueRelayCode130 implements PropertyChangeListener {
	final TargetSizePanel panel;

	ValueRelayCode130(TargetSizePanel ts) {
		panel = ts;
	}

	@Override
  public final void propertyChange(PropertyChangeEvent evt) {
		panel.getModel().setAttribute(130, evt.getNewValue());
	}

}
