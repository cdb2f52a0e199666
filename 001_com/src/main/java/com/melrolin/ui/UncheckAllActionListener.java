package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The uncheck-all button of the hyperlinks dialog; every link is deselected.
 */
class UncheckAllActionListener implements ActionListener {
    final HyperlinksDialog owner;

    UncheckAllActionListener(HyperlinksDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // The dialog holds the links, so the deselection is left to it and the event is passed on.
        HyperlinksDialog.runUncheckAll(owner, e);
    }
}
