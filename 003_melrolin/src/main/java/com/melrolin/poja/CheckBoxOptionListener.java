package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the check box state as option 144 on each click.
 */
class CheckBoxOptionListener implements ActionListener {
    final OptionsPanel panel;

    CheckBoxOptionListener(OptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        OptionsPanel.setOption(this.panel, 144, OptionsPanel.getCheckBox(this.panel).isSelected());
    }
}
