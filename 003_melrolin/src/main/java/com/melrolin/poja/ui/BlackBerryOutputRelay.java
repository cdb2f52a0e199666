package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the BlackBerry output flag under setting 135; while it is on, setting 116 (output
 * format) is 2 (BlackBerry), otherwise it takes the saved output format (left as it is when none
 * was saved, -1), as the other device-output listeners of this panel do.
 */
class BlackBerryOutputRelay implements PropertyChangeListener {
    final OutputOptionsPanel panel;

    BlackBerryOutputRelay(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(135, e.getNewValue());
        // A null or non-Boolean new value throws here, after setting 135 has already been stored.
        if (((Boolean) e.getNewValue()).booleanValue()) {
            panel.getConfig().setOption(116, Integer.valueOf(2));
        } else {
            // -1 means no output format was saved. Setting 116 then keeps its current value.
            int index = panel.getConfig().getOutputFormat();
            if (index != -1) {
                panel.getConfig().setOption(116, Integer.valueOf(index));
            }
        }
    }
}
