package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "alwaysRecompressJpegs" property under setting 103.
 */
class AlwaysRecompressJpegsRelay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    AlwaysRecompressJpegsRelay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The value is stored as the event gives it, with no type check, so null also reaches
        // setting 103.
        panel.getConfig().setOption(103, e.getNewValue());
    }
}
