package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "createBbWebAssets" property under setting 130.
 */
class ChangeRelay implements PropertyChangeListener {
    final OutputOptionsPanel panel;

    ChangeRelay(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // This is the same setting 130 that BbWebAssetsRelay writes from the BlackBerry panel.
        panel.getConfig().setOption(130, e.getNewValue());
    }
}
