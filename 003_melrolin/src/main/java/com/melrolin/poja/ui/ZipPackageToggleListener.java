package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the ZIP package check box into the panel on each click.
 */
class ZipPackageToggleListener implements ActionListener {
    final PackageOptionsPanel panel;

    ZipPackageToggleListener(PackageOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The box is read on each click, so the panel flag mirrors its state after every click.
        panel.setCreateZipPackage(PackageOptionsPanel.peekZipCheckBox(panel).isSelected());
    }
}
