/*
 * Writes the new value of each property change into the panel's model, together with the panel's
 * current slot index, so the value lands in that slot; the index is read at every event.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes to option 11 of the model.
 */
class SlideSettingForwarder implements PropertyChangeListener
{
    SlideSettingForwarder(PresentationOptionsPanel panel)
    {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getModel().setOptionValue(11, event.getNewValue(), PresentationOptionsPanel.getSlotIndex(this.panel));
    }

    final PresentationOptionsPanel panel;
}
