package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "openLinksInNewWindow" property under setting 104.
 */
class OpenLinksInNewWindowRelay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    OpenLinksInNewWindowRelay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Only the new value is used; it reaches setting 104 unchecked, so null is stored too.
        panel.getConfig().setOption(104, e.getNewValue());
    }
}
