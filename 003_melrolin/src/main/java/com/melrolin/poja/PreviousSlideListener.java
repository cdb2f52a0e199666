package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Stores the state of the check box for the previous-slide button as option 147 of the selected file.
 */
class PreviousSlideListener implements ActionListener {
    final PublishOptionsPanel panel;

    PreviousSlideListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The cast assumes this listener is attached only to a JCheckBox; any other source throws
        // ClassCastException.
        PublishOptionsPanel.setOption(panel, 147, ((JCheckBox) e.getSource()).isSelected());
    }
}
