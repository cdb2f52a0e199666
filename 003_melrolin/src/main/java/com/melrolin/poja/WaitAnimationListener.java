package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Stores the state of the check box for waiting for the sound at the end of an animation as option 110 of the selected file.
 */
class WaitAnimationListener implements ActionListener {
    final PublishOptionsPanel panel;

    WaitAnimationListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBox, or the cast throws.
        PublishOptionsPanel.setOption(panel, 110, ((JCheckBox) e.getSource()).isSelected());
    }
}
