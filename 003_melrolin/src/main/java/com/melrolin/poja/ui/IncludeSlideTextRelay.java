package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "includeSlideText" property under setting 133.
 */
class IncludeSlideTextRelay implements PropertyChangeListener {
    final OutputOptionsPanel panel;

    IncludeSlideTextRelay(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The old value is ignored; only the new one reaches setting 133, unchecked.
        panel.getConfig().setOption(133, e.getNewValue());
    }
}
