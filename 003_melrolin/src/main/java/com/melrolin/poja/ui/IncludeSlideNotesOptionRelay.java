package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the new value of a property change as setting 134 of an
 * {@link OptionsPanel}.
 * 
 */
class IncludeSlideNotesOptionRelay implements PropertyChangeListener {

    /**
     * IncludeSlideNotesRelay writes the same setting number 134 from an OutputOptionsPanel.
     */
    final OptionsPanel optionsPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    IncludeSlideNotesOptionRelay(final OptionsPanel panel) {
        optionsPanel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // The new value is stored as it arrives, without any type check, under setting 134.
        optionsPanel.getConfig().setOption(134, evt.getNewValue()); 
    }
}
