package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the controller of a {@link PreviewPanel}.
 * 
 */
class PreviewResetListener implements ActionListener {

    final PreviewPanel previewPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    PreviewResetListener(final PreviewPanel panel) {
        previewPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // This delegates straight to the controller's refresh (back to the file selection, as 4.0's
        // done button); the panel itself changes nothing.
        PreviewPanel.controllerOf(previewPanel).refresh();
    }
}
