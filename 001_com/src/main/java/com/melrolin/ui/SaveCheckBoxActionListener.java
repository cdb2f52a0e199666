package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The save check box of the hyperlinks dialog; the save location can be browsed for while it is checked.
 */
class SaveCheckBoxActionListener implements ActionListener {
    final HyperlinksDialog owner;

    SaveCheckBoxActionListener(HyperlinksDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // The browse button follows the check box on every toggle, so it is enabled exactly while
        // saving is checked.
        HyperlinksDialog.getBrowseButton(owner).setEnabled(HyperlinksDialog.getSaveCheckBox(owner).isSelected());
    }
}
