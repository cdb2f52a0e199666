package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Copies each new property value into settings property 133, the same property
 * OptionsPropertyListener writes.
 */
class OutputOptionsPropertyListener implements PropertyChangeListener {

    final OutputOptionsPanel panel;

    OutputOptionsPropertyListener(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        this.panel.getSettings().setProperty(133, event.getNewValue());
    }
}
