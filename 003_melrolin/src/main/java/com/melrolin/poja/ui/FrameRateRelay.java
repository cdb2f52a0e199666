package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the new value of a property change as context setting 11, using
 * the saved index of the {@link HyperlinkAndSoundPanel}.
 * 
 */
class FrameRateRelay implements PropertyChangeListener {

    final HyperlinkAndSoundPanel hyperlinkAndSoundPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    FrameRateRelay(final HyperlinkAndSoundPanel panel) {
        hyperlinkAndSoundPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // The saved index is read when each event arrives, not when the relay is built, so later
        // index changes are followed.
        hyperlinkAndSoundPanel.getConfig().setContextSetting(
                11,
                evt.getNewValue(), HyperlinkAndSoundPanel.getSavedIndexOf(hyperlinkAndSoundPanel));
    }
}
