package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final ConnectionPanel owner;

    ButtonActionListener(ConnectionPanel owner) {
        this.owner = owner;
    }

    /**
     * The result of getElements is not used; the call is made only for its effect on the
     * controller.
     */
    public final void actionPerformed(ActionEvent e) {
        owner.getController().getElements();
    }
}
