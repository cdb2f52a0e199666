/*
 * Writes the new value of each observed property change into attribute 120 of the owning panel's
 * model, whichever property fired.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValuePropertyListener implements PropertyChangeListener {
	
	final PresentationOptionsPanel owner;
	
    ValuePropertyListener(PresentationOptionsPanel owner) {
		this.owner = owner;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
        owner.getModel().setAttribute(120, evt.getNewValue());
    }
}
