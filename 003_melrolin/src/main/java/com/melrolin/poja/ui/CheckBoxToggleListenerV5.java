package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the IPK package check box into the panel on each click (the 5.0 panel's
 * listener; the 4.0 class of the same name, without V5, serves another panel).
 */
class CheckBoxToggleListenerV5 implements ActionListener {
    final PackageOptionsPanel panel;

    CheckBoxToggleListenerV5(PackageOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.setCreateIpkPackage(PackageOptionsPanel.peekIpkCheckBox(panel).isSelected());
    }
}
