package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "jpegQuality" property under setting 102.
 */
class BbJpegQualityRelay implements PropertyChangeListener {
    final BlackBerryOptionsPanel panel;

    BbJpegQualityRelay(BlackBerryOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The config is fetched per event, and the value goes in unchecked, null included.
        panel.getConfig().setOption(102, e.getNewValue());
    }
}
