package com.melrolin.poja.ui;

import com.melrolin.poja.OutputTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The target size combo of the BlackBerry options panel: passes the selected entry to setTargetSize.
 */
class BbTargetSizeComboListener implements ActionListener {
    final BlackBerryOptionsPanel panel;

    BbTargetSizeComboListener(BlackBerryOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // An empty selection passes null. The cast throws ClassCastException if the combo holds
        // anything but an OutputTarget.
        panel.setTargetSize((OutputTarget) BlackBerryOptionsPanel.peekTargetSizeCombo(panel).getSelectedItem());
    }
}
