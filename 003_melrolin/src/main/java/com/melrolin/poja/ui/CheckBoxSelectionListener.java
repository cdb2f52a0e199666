package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the include-text check box into the panel on each click.
 */
class CheckBoxSelectionListener implements ActionListener {
    final OutputOptionsPanel panel;

    CheckBoxSelectionListener(OutputOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // Reads the box rather than the event, so the stored flag always matches what is shown.
        panel.setIncludeSlideText(OutputOptionsPanel.peekIncludeTextCheckBox(panel).isSelected());
    }
}
