package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The preview button of a row of the preview list: shows the preview menu of that entry below
 * the button.
 */
class ItemPressListener implements ActionListener {
    final PreviewPanel panel;

    ItemPressListener(PreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        SlideThumbnailPanel row = (SlideThumbnailPanel) SwingUtilities.getAncestorOfClass(SlideThumbnailPanel.class, source);
        if (row != null && row.getItem() != null)
            panel.showMenu(row.getItem(), source, 0, source.getHeight());
    }
}
