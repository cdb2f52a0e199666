/*
 * ActionListener bound to a SlideThumbnailPanel. Its actionPerformed body is empty, so events
 * reach it without effect.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThumbnailActionListener implements ActionListener {
    final SlideThumbnailPanel panel;

    ThumbnailActionListener(SlideThumbnailPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {}
}
