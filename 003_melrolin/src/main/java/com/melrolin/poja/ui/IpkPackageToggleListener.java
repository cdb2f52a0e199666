package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the IPK package check box into the panel on each click.
 */
class IpkPackageToggleListener implements ActionListener {
    final PackageOptionsPanel panel;

    IpkPackageToggleListener(PackageOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The box is read after Swing toggles it, so isSelected() already gives the state just
        // clicked.
        panel.setCreateIpkPackage(PackageOptionsPanel.peekIpkCheckBox(panel).isSelected());
    }
}
