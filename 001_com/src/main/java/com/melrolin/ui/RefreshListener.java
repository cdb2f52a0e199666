package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards to the result dialog
 */
class RefreshListener implements ActionListener {
    final ResultDialog owner;

    /**
     * @param owner
     *            the result dialog
     */
    RefreshListener(ResultDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The refresh button forwards to the dialog's check-and-close handling.
        ResultDialog.checkAndCloseFrom(owner);
    }
}
