package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "targetSize" property under setting 129.
 */
class TargetSizeOptionRelay implements PropertyChangeListener {
    /**
     * Does the same as TargetSizeRelay, but for an OptionsPanel. Both write setting 129.
     */
    final OptionsPanel panel;

    TargetSizeOptionRelay(OptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(129, e.getNewValue());
    }
}
