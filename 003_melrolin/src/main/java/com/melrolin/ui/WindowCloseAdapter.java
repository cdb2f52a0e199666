package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window from its frame goes through AboutDialog.dismiss.
 */
class WindowCloseAdapter extends WindowAdapter {
    final AboutDialog controller;

    WindowCloseAdapter(AboutDialog dialog) {
        super();
        this.controller = dialog;
    }

    public final void windowClosing(WindowEvent _event) {
        AboutDialog.dismiss(this.controller);
    }
}
