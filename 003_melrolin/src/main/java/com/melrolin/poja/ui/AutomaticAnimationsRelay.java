package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "automaticAnimations" property under setting 106.
 */
class AutomaticAnimationsRelay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    AutomaticAnimationsRelay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The config is fetched on every event, so the value goes to whatever config the panel
        // holds at that time.
        panel.getConfig().setOption(106, e.getNewValue());
    }
}
