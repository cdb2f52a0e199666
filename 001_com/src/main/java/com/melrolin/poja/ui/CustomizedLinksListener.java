/*
 * Writes the new value of every property change it receives into attribute 132 of the model held
 * by the options panel.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CustomizedLinksListener implements PropertyChangeListener {
    final PresentationOptionsPanel panel;

    CustomizedLinksListener(PresentationOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        panel.getModel().setAttribute(132,
                e.getNewValue());
    }
}
