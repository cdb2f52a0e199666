package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the state of the windows mobile check box of an
 * {@link OutputFormatPanel} to the panel.
 * 
 */
class SelectionToggleListener implements ActionListener {

    final OutputFormatPanel outputFormatPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    SelectionToggleListener(final OutputFormatPanel panel) {
        outputFormatPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The box is read through peekWindowsMobileBox, which is assumed to have been created
        // already since its own click fires this listener.
        outputFormatPanel.setWindowsMobileOutput(OutputFormatPanel.peekWindowsMobileBox(outputFormatPanel).isSelected());
    }
}
