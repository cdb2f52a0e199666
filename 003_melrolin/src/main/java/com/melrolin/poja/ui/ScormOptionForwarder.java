package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the new value of a property change as setting 29 of a
 * {@link SettingsPanel}.
 * 
 */
class ScormOptionForwarder implements PropertyChangeListener {

    /**
     * The panel whose config receives setting 29 on every change. It is assigned once and
     * documented as non-null.
     */
    final SettingsPanel settingsPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    ScormOptionForwarder(final SettingsPanel panel) {
        settingsPanel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // The event's new value is stored unchanged as setting 29.
        settingsPanel.getConfig().setOption(29,
                evt.getNewValue());
    }
}
