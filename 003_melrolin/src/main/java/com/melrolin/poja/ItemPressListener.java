package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The preview button of a row of the preview list: an initial entry (its options changed) is
 * converted again through the list's queue, a converted one shows its preview menu below the button.
 */
class ItemPressListener implements ActionListener {
    final PreviewPanel panel;

    ItemPressListener(PreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        // Clicks outside a row or on a row without an item do nothing.
        SlideThumbnailPanel row = (SlideThumbnailPanel) SwingUtilities.getAncestorOfClass(SlideThumbnailPanel.class, source);
        if (row != null && row.getItem() != null) {
            // The converted entry's menu opens at the button's bottom-left corner, not at the
            // mouse position.
            if (row.getItem().isInitial())
                PreviewPanel.updateFor(panel, row.getItem());
            else
                panel.showMenu(row.getItem(), source, 0, source.getHeight());
        }
    }
}
