package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores setting 135 and sets the output setting: 2 when the new value is
 * true, otherwise the saved index if there is one.
 * 
 */
class OutputOptionsPropertyListener implements PropertyChangeListener {

    final OutputOptionsPanel outputOptionsPanel;

    /**
     * Sole constructor.
     * 
     * @param panel Non-null.
     */
    OutputOptionsPropertyListener(final OutputOptionsPanel panel) {
        outputOptionsPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // The raw value is stored first; the cast below assumes it is a Boolean, and a null value
        // throws.
        outputOptionsPanel.getConfig().setOption(135, evt.getNewValue()); 

        if (((Boolean) evt.getNewValue()).booleanValue()) {
            outputOptionsPanel.getConfig().setOption(116, Integer.valueOf(2));
        }
        else {
            // -1 means no index was saved; in that case setting 116 is left as it is.
            final int index = outputOptionsPanel.getConfig().getOutputFormat();

            if (index != -1) {
                outputOptionsPanel.getConfig().setOption(116, Integer.valueOf(index));
            }
        }
    }
}
