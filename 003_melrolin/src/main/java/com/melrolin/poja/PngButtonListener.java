package com.melrolin.poja;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the PNG step icon in the header of the preview view; the icon only shows
 * the step (with its tooltip) and takes no action.
 */
class PngButtonListener extends MouseAdapter {
    /**
     * No MouseAdapter method is overridden, so every mouse event is ignored.
     */
    final PreviewPanel panel;

    PngButtonListener(PreviewPanel panel) {
        this.panel = panel;
    }
}
