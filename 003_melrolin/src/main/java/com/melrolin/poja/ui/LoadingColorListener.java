package com.melrolin.poja.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Applies each new loading colour to the options panel itself rather than to its config.
 */
class LoadingColorListener implements PropertyChangeListener {
    /**
     * Holds the panel that owns the loading colour.
     */
    final OptionsPanel optionsPanel;

    LoadingColorListener(OptionsPanel optionspanel) {
        optionsPanel = optionspanel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertychangeevent) {
        // The new value must be a Color or null, or the cast throws.
        optionsPanel.setLoadingColor((Color) propertychangeevent.getNewValue());
    }
}
