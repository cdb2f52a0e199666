/*
 * Copies a checkbox's state into the publish options panel.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZipPackageListener implements ActionListener {
                
    final PublishOptionsPanel panel;

    ZipPackageListener(PublishOptionsPanel panel) {
        this.panel=panel;
    }

    public final void actionPerformed(ActionEvent ev) {
        // The event source must be a JCheckBox or the cast throws; option 30 takes the selected
        // state.
        PublishOptionsPanel.setOption(panel, 30, ((javax.swing.JCheckBox) ev.getSource()).isSelected());
    }

}
