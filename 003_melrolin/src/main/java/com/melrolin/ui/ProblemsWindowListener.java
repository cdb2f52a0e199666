package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import com.melrolin.common.PlatformUtil;

/**
 * Window listener of the problems list: when the frame is closed for good, the application's menu
 * bar that was put on it on macOS (getMacAdapter().attach in ProblemsDialog) is taken off again.
 */
class ProblemsWindowListener extends WindowAdapter {
    final ProblemsDialog dialog;
    final JFrame frame;

    ProblemsWindowListener(ProblemsDialog dialog, JFrame frame) {
        this.dialog = dialog;
        this.frame = frame;
    }

    /**
     * windowClosed, not windowClosing: the menu bar comes off only once the frame is actually
     * closed, not when closing is merely requested.
     */
    public final void windowClosed(WindowEvent event) {
        if (PlatformUtil.isMacOs()) {
            ProblemsDialog.getContext(dialog).getMacAdapter().detach(frame);
        }
    }
}
