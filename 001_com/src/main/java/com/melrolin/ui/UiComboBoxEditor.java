package com.melrolin.ui;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor for Combo Boxes using a borderless text field.
 */
public class UiComboBoxEditor extends BasicComboBoxEditor.UIResource {
    /**
     * Creates a new editor field without border.
     */
    public UiComboBoxEditor() {
        // The field's own setBorder ignores every call, so the null border here only matches the
        // superclass contract.
        editor = new BorderlessTextField("", 9);
        editor.setBorder(null);
    }

    /**
     * Whenever an item is set, its text is automatically selected.
     */
    public final void setItem(Object anObj) {
        super.setItem(anObj);
        // Selecting all means typing replaces the set item rather than appending to it.
        selectAll();
    }
}
