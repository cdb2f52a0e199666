/*
 * Writes the new value of each property change into the options panel's model, which is fetched
 * from the panel at each event; unlike the slot forwarders, it passes no slot index.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes to option 105 of the model.
 */
class SlideNotesChangeForwarder implements PropertyChangeListener
{
    SlideNotesChangeForwarder(PresentationOptionsPanel panel)
    {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getModel().setOptionValue(105, event.getNewValue());
    }

    final PresentationOptionsPanel panel;
}
