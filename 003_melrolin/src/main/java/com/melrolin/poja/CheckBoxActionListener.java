/*
 * On each action event, casts the source to a JCheckBox and stores its selected state in the
 * publish options panel as setting 114.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {

    final PublishOptionsPanel panel;

    CheckBoxActionListener(PublishOptionsPanel panel) {
        this.panel = panel;
    }

    // Setting 114 holds the export-text-notes flag
    @Override
    public final void actionPerformed(ActionEvent evt) {
        PublishOptionsPanel.setOption(panel, 114, ((javax.swing.JCheckBox) evt.getSource()).isSelected());
    }
}
