/*
 * Forwards each action event it receives, unchanged, to onCancelClicked on the AccountDialog given
 * at construction.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountCancelButtonListener implements ActionListener {
    final AccountDialog target;

    AccountCancelButtonListener(AccountDialog target) {
        this.target = target;
    }

    public final void actionPerformed(ActionEvent event) {
        this.target.onCancelClicked(event);
    }
}
