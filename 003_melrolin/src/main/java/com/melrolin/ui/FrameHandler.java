package com.melrolin.ui;

import javax.swing.JFrame;

/**
 * Base for handlers that act on a JFrame.
 */
public abstract class FrameHandler {

    /**
     * Binds the handler to the given frame; detach undoes it.
     */
    public abstract void attach(JFrame parent);

    public abstract void detach(JFrame parent);
}
