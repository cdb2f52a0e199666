package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "alwaysRecompressJpegs" property under setting 103.
 */
class RecompressJpegsRelay implements PropertyChangeListener {
    final OutputOptionsPanel panel;

    RecompressJpegsRelay(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    /**
     * Runs once per change. The value, including null, is passed on without a type check.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(103, e.getNewValue());
    }
}
