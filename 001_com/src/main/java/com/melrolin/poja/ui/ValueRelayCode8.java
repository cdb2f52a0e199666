/*
 * Property change listener that writes each event's new value, as given, to attribute 8 on the
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueRelayCode8 implements PropertyChangeListener {
	final ActionPanel panel;

	ValueRelayCode8(ActionPanel ap) {
		panel = ap;
	}

	@Override
  public final void propertyChange(PropertyChangeEvent evt) {
		panel.getModel().setAttribute(8, evt.getNewValue());
	}

}
