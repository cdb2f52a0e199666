/*
 * Menu action labelled with a browser name. When chosen, it shows a message dialog over the given
 * frame with the command path supplied at construction.
 */
package com.melrolin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class ChromeAction extends AbstractAction {

    final JFrame    frame;
    final String    path;

    ChromeAction(final String          name,
                 final JFrame          frame,
                 final String          path) {
        super(name);
        this.frame = frame;
        this.path = path;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, "Chrome Command: " + path);
    }
}
