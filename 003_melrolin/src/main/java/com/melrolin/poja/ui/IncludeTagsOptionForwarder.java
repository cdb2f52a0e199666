/*
 * Writes the new value of every property change event into the settings panel's configuration as
 * option 112, whichever property fired.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IncludeTagsOptionForwarder implements PropertyChangeListener {

    final SettingsPanel panel;

    IncludeTagsOptionForwarder(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        this.panel.getConfig().setOption(112, event.getNewValue());
    }
}
