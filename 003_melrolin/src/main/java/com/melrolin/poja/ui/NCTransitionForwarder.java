package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "jpegQuality" property under setting 102.
 */
class NCTransitionForwarder implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    NCTransitionForwarder(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(102, e.getNewValue());
    }
}
