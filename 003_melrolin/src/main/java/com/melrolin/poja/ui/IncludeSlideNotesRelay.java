/*
 * Writes the new value of any property change it receives into option 126 of the owning panel's
 * config; the property name is never checked.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IncludeSlideNotesRelay implements PropertyChangeListener {
	final OutputOptionsPanel owner;

	IncludeSlideNotesRelay(OutputOptionsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Stores the new value as setting 134.
		owner.getConfig().setOption(134,
		    evt.getNewValue());
	}

}
