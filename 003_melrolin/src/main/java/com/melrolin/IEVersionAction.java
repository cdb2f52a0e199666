/*
 * Menu action labelled with the browser name. It shows the version string fixed at construction in
 * a dialog over the frame, and a null version appears as the text null.
 */
package com.melrolin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class IEVersionAction extends AbstractAction {

    final JFrame    frame;
    final String    version;

    IEVersionAction(final String          name,
                           final JFrame          frame,
                           final String          version) {
        super(name);
        this.frame = frame;
        this.version = version;
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, "IE Version: " + version);
    }
}
