/*
 * Edits a FileTable cell by handing back the ProxyButton stored in the model at that cell, so the
 * button itself becomes the live editor; any other value gives no editor component.
 */
package com.melrolin.poja.ui;

import com.melrolin.ui.ProxyButton;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

    FileTable table;

    public ComponentCellEditor(FileTable tbl) {
        super();
        this.table = tbl;
    }

    @Override
    public final Object getCellEditorValue() {
        // The editor value is read straight from the model at the table's current editing row and
        // column, not kept by the editor.
        return table.getModel().getValueAt(table.getEditingRow(), table.getEditingColumn());
    }

    @Override
    public final Component getTableCellEditorComponent(JTable tbl, Object val, boolean s, int r, int c) {

        // Reads from the stored FileTable's model rather than from the tbl argument, using r and c
        // directly as model indices.
        Object anObject = table.getModel().getValueAt(r, c);
        Component comp = null;

        if (anObject instanceof ProxyButton) {

            comp = (ProxyButton) anObject;
            ((ProxyButton) comp).addMouseListener(new TableMouseAdapter(this));
        }

        return comp;
    }
}
