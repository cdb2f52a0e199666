/*
 * Copies the new value of each property change into the panel's model together with the panel's
 * slot index, which is read at every event, so a change goes to whichever slot is current.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes to option 13 of the model.
 */
class TargetSizeChangeForwarder implements PropertyChangeListener
{
    TargetSizeChangeForwarder(PresentationOptionsPanel panel)
    {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getModel().setOptionValue(13, event.getNewValue(), PresentationOptionsPanel.getSlotIndex(this.panel));
    }

    final PresentationOptionsPanel panel;
}
