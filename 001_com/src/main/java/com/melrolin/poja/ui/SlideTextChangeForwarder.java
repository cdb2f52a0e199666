/*
 * Passes the new value of every property change it receives into the action panel's model,
 * fetching the model from the panel each time.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes to option 130 of the model.
 */
class SlideTextChangeForwarder implements PropertyChangeListener
{
    SlideTextChangeForwarder(ActionPanel panel)
    {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getModel().setOptionValue(130, event.getNewValue());
    }

    final ActionPanel panel;
}
