package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the panel's "consoleColors" property under setting 108.
 */
class ConsoleColorsOptionRelay implements PropertyChangeListener {
    final OptionsPanel panel;

    ConsoleColorsOptionRelay(OptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // The value reaches setting 108 unchanged, whatever its type, with no check.
        panel.getConfig().setOption(108, e.getNewValue());
    }
}
