/*
 * Selects all text in the KeyInputPanel's second field whenever the component it is attached to
 * gains focus.
 */
package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {
    SelectAllOnFocus(KeyInputPanel enclosingMe_) {
        keyPanel = enclosingMe_;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        KeyInputPanel.secondFieldOf(keyPanel).selectAll();
    }

    final KeyInputPanel keyPanel;
}
