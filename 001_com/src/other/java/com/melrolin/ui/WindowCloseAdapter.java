/*
 * Forwards the window-closing event to HyperlinksPanel.handleWindowClosing, so the panel decides
 * how closing is handled.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    WindowCloseAdapter(HyperlinksPanel enclosingMe_) {
        hyperlinksPanel = enclosingMe_;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        hyperlinksPanel.handleWindowClosing(e);
    }

    final HyperlinksPanel hyperlinksPanel;
}
