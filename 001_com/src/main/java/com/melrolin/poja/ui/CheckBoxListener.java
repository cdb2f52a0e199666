package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the panel's zip checkbox into its zip-package setting.
 */
class CheckBoxListener implements ActionListener {
    final ExtraFilesPanel panel;

    CheckBoxListener(ExtraFilesPanel extrafilespanel) {
        panel = extrafilespanel;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean flag = ExtraFilesPanel.peekCreateZipCheckBox(panel).isSelected();
        panel.setCreateZipPackage(flag);
    }
}
