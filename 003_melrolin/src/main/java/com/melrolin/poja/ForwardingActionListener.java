/*
 * Passes every action event on to its PreviewPanel's adjustDivider and ignores the event itself.
 * It holds no other state.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
    final PreviewPanel owner;

    ForwardingActionListener(PreviewPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.adjustDivider();
    }
}
