package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The check-all button of the hyperlinks dialog; every link is selected.
 */
class CheckAllActionListener implements ActionListener {
    final HyperlinksDialog owner;

    CheckAllActionListener(HyperlinksDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the event to the dialog's static runCheckAll; the listener keeps no state of its
     * own.
     */
    public final void actionPerformed(ActionEvent e) {
        HyperlinksDialog.runCheckAll(owner, e);
    }
}
