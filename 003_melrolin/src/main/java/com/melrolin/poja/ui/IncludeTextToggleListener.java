package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the state of the include text check box of an
 * {@link BlackBerryOptionsPanel} to the panel.
 * 
 */
class IncludeTextToggleListener implements ActionListener {

    final BlackBerryOptionsPanel blackBerryOptionsPanel;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    IncludeTextToggleListener(final BlackBerryOptionsPanel panel) {
        blackBerryOptionsPanel = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The include-text check box is read when clicked and its state is passed straight to the
        // panel's setter.
        blackBerryOptionsPanel.setIncludeSlideText(BlackBerryOptionsPanel.peekIncludeTextCheckBox(blackBerryOptionsPanel).isSelected());
    }
}
