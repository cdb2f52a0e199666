package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "exportAsScript" property under setting 111.
 */
class ExportAsScriptOptionForwarder implements PropertyChangeListener {
    final SettingsPanel panel;

    ExportAsScriptOptionForwarder(SettingsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The value is stored as it arrives, with no type check, so null reaches setting 111 too.
        panel.getConfig().setOption(111, e.getNewValue());
    }
}
