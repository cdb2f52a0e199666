package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "waitForSoundAtEndOfSlide" property under setting 109.
 */
class WaitForSoundAtEndOfSlideRelay implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    WaitForSoundAtEndOfSlideRelay(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    /**
     * Only setting 109 is written. The end-of-animation flag lives separately under setting 110.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        panel.getConfig().setOption(109, e.getNewValue());
    }
}
