/*
 * Forwards each action event it receives, unchanged, to onOkClicked on the AccountDialog supplied
 * at construction.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectButtonListener implements ActionListener {
    final AccountDialog handler;

    ConnectButtonListener(AccountDialog handler) {
        this.handler = handler;
    }

    public final void actionPerformed(ActionEvent event) {
        this.handler.onOkClicked(event);
    }
}
