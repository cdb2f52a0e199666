package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "playAnimationsAs2000" property under setting 120.
 */
class AnimationsAs2000Relay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    AnimationsAs2000Relay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Key 120 is the same key that BbAnimationsAs2000Relay writes.
        panel.getConfig().setOption(120, e.getNewValue());
    }
}
