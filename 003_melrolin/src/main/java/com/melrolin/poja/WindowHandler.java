/*
 * Forwards main window events: restoring from the iconified state repaints the frame, and a close
 * request goes to the frame's own closing handler.
 */
package com.melrolin.poja;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {

    final AbstractMainFrame frame;

    WindowHandler(AbstractMainFrame frame) {
        super();
        this.frame = frame;
    }

    public final void windowDeiconified(WindowEvent e) {
        frame.repaint();
    }

    public final void windowClosing(WindowEvent e) {
        frame.handleWindowClosing(e);
    }
}
