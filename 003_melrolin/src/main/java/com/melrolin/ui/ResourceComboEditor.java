/*
 * Combo box editor using a borderless status text field, which selects all its text each time an
 * item is set.
 */
package com.melrolin.ui;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ResourceComboEditor extends BasicComboBoxEditor.UIResource
{

    public ResourceComboEditor()
    {
        super();
        editor = new StatusTextField("", 9);
        editor.setBorder(null);
    }

    public final void setItem(Object obj)
    {
        super.setItem(obj);
        selectAll();
    }
}
