/*
 * Each property change passes its new value, cast to Boolean, to MenuBarFactory.setAutoUpdateAll;
 * a non-Boolean value throws ClassCastException.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BooleanPropertyListener implements PropertyChangeListener{
	@Override
	public final void propertyChange(final PropertyChangeEvent evt) {
		MenuBarFactory.setAutoUpdateAll(((Boolean) evt.getNewValue()).booleanValue());
    }
}
