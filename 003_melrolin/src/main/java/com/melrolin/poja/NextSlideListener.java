package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Stores the state of the check box for the next-slide button as option 148 of the selected file.
 */
class NextSlideListener implements ActionListener {
    final PublishOptionsPanel panel;

    NextSlideListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The source must be a JCheckBox; selected sets option 148 to true, cleared sets it to
        // false.
        PublishOptionsPanel.setOption(panel, 148, ((JCheckBox) e.getSource()).isSelected());
    }
}
