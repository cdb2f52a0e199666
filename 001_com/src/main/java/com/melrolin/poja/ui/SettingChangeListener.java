/*
 * Writes the new value of each property change it receives into attribute 113 of the ActionPanel's
 * model, whatever the property name or old value.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingChangeListener implements PropertyChangeListener
{
    final ActionPanel owner;

    SettingChangeListener(ActionPanel owner)
    {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        this.owner.getModel().setAttribute(113, propertyChangeEvent.getNewValue());
    }
}
