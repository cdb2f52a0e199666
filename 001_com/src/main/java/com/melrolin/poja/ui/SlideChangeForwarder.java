/*
 * Passes the new value of each property change it hears into the action panel's model, which is
 * fetched from the panel again on every event.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes to option 119 of the model.
 */
class SlideChangeForwarder implements PropertyChangeListener
{
    SlideChangeForwarder(ActionPanel panel)
    {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getModel().setOptionValue(119, event.getNewValue());
    }

    final ActionPanel panel;
}
