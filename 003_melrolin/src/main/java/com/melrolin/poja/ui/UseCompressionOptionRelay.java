package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "useCompression" property under setting 117.
 */
class UseCompressionOptionRelay implements PropertyChangeListener {
    final OptionsPanel panel;

    UseCompressionOptionRelay(OptionsPanel panel) {
        this.panel = panel;
    }

    /**
     * Every event is forwarded, so setting 117 ends up with the latest value, null included.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(117, e.getNewValue());
    }
}
