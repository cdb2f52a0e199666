package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "createZipPackage" property under setting 30.
 */
class ZipOptionForwarder implements PropertyChangeListener {
    final SettingsPanel panel;

    ZipOptionForwarder(SettingsPanel panel) {
        this.panel = panel;
    }

    /**
     * The value goes in unchecked, null included, so setting 30 mirrors the property exactly.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(30, e.getNewValue());
    }
}
