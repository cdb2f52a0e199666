/*
 * On gaining focus, selects all the text in one field: the second field of a KeyInputPanel if one
 * was given, otherwise the last field of a CodeEntryPanel.
 */
package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {
    final CodeEntryPanel panel;

    SelectAllOnFocus(CodeEntryPanel outer) {
        super();
        this.panel = outer;
        this.keyPanel = null;
    }

    /** The v4 form (001 KeyInputPanel): selects its second field. */
    final KeyInputPanel keyPanel;

    SelectAllOnFocus(KeyInputPanel outer) {
        this.panel = null;
        this.keyPanel = outer;
    }

    /**
     * Each constructor sets exactly one owner and leaves the other null; keyPanel is checked
     * first.
     */
    public final void focusGained(FocusEvent event) {
        if (keyPanel != null) { KeyInputPanel.secondFieldOf(keyPanel).selectAll(); return; }
        CodeEntryPanel.getLastFieldOf(panel).selectAll();
    }
}
