/*
 * Renders a table cell by returning the cell's value itself when it is a JButton, after giving it
 * a one-pixel margin on every side and making it opaque.
 */
package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ButtonCellRenderer implements TableCellRenderer {

    public ButtonCellRenderer() {
        super();
    }

    @Override
    public final Component getTableCellRendererComponent(JTable tbl, Object val, boolean s, boolean f, int r, int c) {

        Object aValue = val;
        Component comp = null;

        if (aValue instanceof JButton) {
            comp = (JButton) aValue;

            ((JButton) comp).setMargin(new Insets(1, 1, 1, 1));
            ((JButton) comp).setOpaque(true);
        }

        // Any value that is not a button yields null, so this renderer only suits columns whose
        // values are buttons.
        return comp;
    }
}
