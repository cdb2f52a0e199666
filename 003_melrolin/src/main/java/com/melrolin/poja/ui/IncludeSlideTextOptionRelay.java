/*
 * Writes the new value of every property change event into the owning panel's configuration as
 * option 133, whichever property fired.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IncludeSlideTextOptionRelay implements PropertyChangeListener {

    final OptionsPanel panel;

    IncludeSlideTextOptionRelay(OptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {

        panel.getConfig().setOption(133, event.getNewValue());
    }
}
