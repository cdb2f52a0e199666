package com.melrolin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Menu action of the alternate browser that displays the version string it was given.
 */
final class AlternateBrowserAction extends AbstractAction {

    /**
     * The dialog is placed over this frame. JOptionPane accepts null here.
     */
    final JFrame    frame;
    final String    version;

    AlternateBrowserAction(final String name,
                           final JFrame frame,
                           final String version) {
        super(name);
        this.frame = frame;
        this.version = version;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A null version shows as "null", because of string concatenation.
        JOptionPane.showMessageDialog(frame, "Firefox Version: " + version);
    }
}
