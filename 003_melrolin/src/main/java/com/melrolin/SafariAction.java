/*
 * Menu action labelled with the given name that shows a fixed Safari selected message in a dialog
 * over the frame.
 */
package com.melrolin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class SafariAction extends AbstractAction {

    final JFrame    frame;

    SafariAction(final String name,
                 final JFrame frame) {
        super(name);
        this.frame = frame;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, "Safari selected");
    }
}
