package com.melrolin.poja;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the PNG step icon in the header of the preview view; the icon only shows
 * the step (with its tooltip) and takes no action.
 */
class ClickHandler2 extends MouseAdapter {
    final PreviewPanel panel;

    ClickHandler2(PreviewPanel panel) {
        this.panel = panel;
    }
}
