package com.melrolin.poja;

import javax.swing.JProgressBar;

/**
 * Progress bar that draws through the owning panel's table, so it updates even when not placed in
 * a visible hierarchy.
 */
class RepaintingProgressBar extends JProgressBar {
    final SlideThumbnailPanel panel;

    RepaintingProgressBar(SlideThumbnailPanel panel, int min, int max) {
        super(min, max);
        this.panel = panel;
    }

    @Override
    public final boolean isDisplayable() {
        return true;
    }

    @Override
    public final void repaint() {
        // Repaints the whole table instead of this component. JProgressBar's constructor already
        // repaints, before panel is set here (an inner class would have its owner set first).
        if (this.panel != null)
        SlideThumbnailPanel.getTable(this.panel).repaint();
    }
}
