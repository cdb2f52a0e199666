package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "createIpkPackage" property under setting 118.
 */
class IpkOptionForwarder implements PropertyChangeListener {
    final SettingsPanel panel;

    IpkOptionForwarder(SettingsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The old value is ignored; the new value reaches setting 118 unchecked.
        panel.getConfig().setOption(118, e.getNewValue());
    }
}
