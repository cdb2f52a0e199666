package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the IPK checkbox into the panel's IPK-package setting.
 */
class CheckBoxSaveListener implements ActionListener {
    final ExtraFilesPanel panel;

    CheckBoxSaveListener(ExtraFilesPanel extrafilespanel) {
        panel = extrafilespanel;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean flag = ExtraFilesPanel.peekCreateIpkCheckBox(panel).isSelected();
        panel.setCreateIpkPackage(flag);
    }
}
