/*
 * Forwards each property change it receives to the ConsoleSettingsPanel as its loading color; the
 * new value must be a Color or null, or the cast throws.
 */
package com.melrolin.poja.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener implements PropertyChangeListener
{
    final ConsoleSettingsPanel owner;

    ColorChangeListener(ConsoleSettingsPanel owner)
    {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        this.owner.setLoadingColor((Color) propertyChangeEvent.getNewValue());
    }
}
