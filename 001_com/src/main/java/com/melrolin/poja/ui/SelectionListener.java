package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the BB web assets check box into the panel's createBbWebAssets setting.
 */
class SelectionListener implements ActionListener {
    final TargetSizePanel panel;

    SelectionListener(TargetSizePanel panel) {
        this.panel = panel;
    }

    /**
     * Reads the box and passes its state to setCreateBbWebAssets, which sets the box again to the
     * same value.
     */
    public final void actionPerformed(ActionEvent e) {
        panel.setCreateBbWebAssets(TargetSizePanel.bbWebAssetsCheckBoxOf(panel).isSelected());
    }
}
