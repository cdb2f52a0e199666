package com.melrolin.poja.ui;

import com.melrolin.poja.OutputTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The target size combo of the export options panel: passes the selected entry to setTargetSize
 * (the 5.0 panel's listener; the 4.0 class without V5 serves the video panel).
 */
class ComboSelectionListener2V5 implements ActionListener {
    final BlackBerryOptionsPanel panel;

    ComboSelectionListener2V5(BlackBerryOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.setTargetSize((OutputTarget) BlackBerryOptionsPanel.peekTargetSizeCombo(panel).getSelectedItem());
    }
}
