package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each new value of the "jpegQuality" property under setting 102.
 */
class JpegQualityForwarder implements PropertyChangeListener {
    final HyperlinkAndSoundPanel panel;

    JpegQualityForwarder(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // JpegQualityRelay stores the same setting 102 from OutputOptionsPanel; values pass
        // unchecked.
        panel.getConfig().setOption(102, e.getNewValue());
    }
}
