package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole text of the panel's last field when it gains focus, so new typing replaces it.
 */
class SelectAllOnFocus extends FocusAdapter {
    final CodeEntryPanel panel;

    SelectAllOnFocus(CodeEntryPanel outer) {
        super();
        this.panel = outer;
    }

    public final void focusGained(FocusEvent event) {
        CodeEntryPanel.getLastFieldOf(panel).selectAll();
    }
}
