/*
 * On each action, reads the panel's check box selection and stores it as option 144 of that same
 * panel, using PublishOptionsPanel's static accessors.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxOptionListener implements ActionListener {
    final PublishOptionsPanel panel;

    CheckBoxOptionListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PublishOptionsPanel.setOption(this.panel, 144, PublishOptionsPanel.getCheckBox(this.panel).isSelected());
    }
}
