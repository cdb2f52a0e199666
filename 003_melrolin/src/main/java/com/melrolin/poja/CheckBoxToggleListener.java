package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Stores the state of the check box for the pause/play button as option 144 of the selected file.
 */
class CheckBoxToggleListener implements ActionListener {
    final PublishOptionsPanel panel;

    CheckBoxToggleListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        PublishOptionsPanel.setOption(panel, 144, ((JCheckBox) e.getSource()).isSelected());
    }
}
