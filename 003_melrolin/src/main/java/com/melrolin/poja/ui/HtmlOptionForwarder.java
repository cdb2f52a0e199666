package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "createHtml" property under setting 6.
 */
class HtmlOptionForwarder implements PropertyChangeListener {
    final SettingsPanel panel;

    HtmlOptionForwarder(SettingsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Only the new value is used; it reaches setting 6 as is, with no type check.
        panel.getConfig().setOption(6, e.getNewValue());
    }
}
