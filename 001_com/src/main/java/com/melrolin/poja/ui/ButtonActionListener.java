package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final ConnectionPanel owner;

    ButtonActionListener(ConnectionPanel owner) {
        this.owner = owner;
    }

    /**
     * Put File: uploads the selected result into the remote folder.
     */
    public final void actionPerformed(ActionEvent e) {
        owner.getDataSource().putFile();
    }
}
