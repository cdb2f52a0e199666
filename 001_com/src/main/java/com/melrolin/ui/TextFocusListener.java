package com.melrolin.ui;

import java.awt.event.FocusEvent;

class TextFocusListener implements java.awt.event.FocusListener {
    TextFocusListener(HyperlinksPanel enclosingMe_) {
        panel = enclosingMe_;
    }

    public final void focusGained(FocusEvent e) {
        HyperlinksPanel.networkFieldOf(panel).selectAll();
    }

    public final void focusLost(FocusEvent e) {
        String value = HyperlinksPanel.networkFieldOf(panel).getText();

        // Compares against the network overhead but stores the text as the frame rate.
        if (!value.equals(HyperlinksPanel.optionsOf(panel).getNetworkOverhead())) {
            HyperlinksPanel.optionsOf(panel).setFrameRate(value);
            HyperlinksPanel.markModified(panel, true);
        }
    }

    final HyperlinksPanel panel;
}
