package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "playAnimationsAs2000" property under setting 120.
 */
class BbAnimationsAs2000Relay implements PropertyChangeListener {
    final BlackBerryOptionsPanel panel;

    BbAnimationsAs2000Relay(BlackBerryOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Key 120 is the same key that AnimationsAs2000Relay writes from the hyperlink and sound
        // panel.
        panel.getConfig().setOption(120, e.getNewValue());
    }
}
