package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the state of the include text check box of an
 * {@link ExportOptionsPanel2} to the panel.
 * 
 */
class IncludeTextToggleListener implements ActionListener {

    final ExportOptionsPanel2 exportOptionsPanel2;

    /**
     * Constructor.
     * 
     * @param panel Non-null.
     */
    IncludeTextToggleListener(final ExportOptionsPanel2 panel) {
        exportOptionsPanel2 = panel;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The include-text check box is read when clicked and its state is passed straight to the
        // panel's setter.
        exportOptionsPanel2.setIncludeSlideText(ExportOptionsPanel2.peekIncludeTextCheckBox(exportOptionsPanel2).isSelected());
    }
}
