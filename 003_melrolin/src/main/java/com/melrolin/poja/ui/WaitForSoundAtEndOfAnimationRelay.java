package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "waitForSoundAtEndOfAnimation" property under setting 110.
 */
class WaitForSoundAtEndOfAnimationRelay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    WaitForSoundAtEndOfAnimationRelay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    /**
     * Pairs with the end-of-slide relay, which writes setting 109. This one touches only setting
     * 110.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(110, e.getNewValue());
    }
}
