/*
 * Copies the selected state of the panel's BbWeb check box into setCreateBbWebAssets each time the
 * box fires an action, so the setting follows the box.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxEnableListener implements ActionListener {
    final ExtraFilesPanel panel;

    CheckBoxEnableListener(ExtraFilesPanel extrafilespanel) {
        panel = extrafilespanel;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean flag = ExtraFilesPanel.peekCreateBbWebCheckBox(panel).isSelected();
        panel.setCreateBbWebAssets(flag);
    }
}
