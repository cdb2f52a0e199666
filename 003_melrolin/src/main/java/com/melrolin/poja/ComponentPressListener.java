package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A press on the status of a row of the preview list shows the menu of that entry where the mouse
 * was pressed.
 */
class ComponentPressListener extends MouseAdapter {
    final PreviewPanel panel;
    final TextCallback callback;

    ComponentPressListener(PreviewPanel panel, TextCallback callback) {
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        Component source = e.getComponent();
        // The press lands on a child of the row, so the row is found as its enclosing
        // SlideThumbnailPanel.
        SlideThumbnailPanel row = (SlideThumbnailPanel) SwingUtilities.getAncestorOfClass(SlideThumbnailPanel.class, source);
        // Nothing happens outside a row, on an empty row, or on a disabled component. The x and y
        // are in source coordinates.
        if (row != null && row.getItem() != null && source.isEnabled())
            panel.showMenu(row.getItem(), source, e.getX(), e.getY());
    }
}
