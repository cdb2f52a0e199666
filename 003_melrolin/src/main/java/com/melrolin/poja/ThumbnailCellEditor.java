/*
 * Table cell editor that reuses one SlideThumbnailPanel, created in editor mode, as the editing
 * component for every cell. Each edit request re-renders that panel for the given row with the
 * current active flag, and the edited value is whatever item the panel then holds.
 */
package com.melrolin.poja;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ThumbnailCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = -9167214129888821888L;
    private SlideThumbnailPanel panel;
    /**
     * Passed to renderCell on every edit request; it is false until setActive changes it.
     */
    private boolean active = false;

    public ThumbnailCellEditor(JTable table) {
        this.panel = new SlideThumbnailPanel(table, RenderTarget.EDITOR);
    }

    public final SlideThumbnailPanel getPanel() {
        return this.panel;
    }

    @Override
    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // Value must be a ComponentEntry or the cast fails.
        this.panel.renderCell(table, (ComponentEntry) value, isSelected, row, this.active);
        return this.panel;
    }

    @Override
    public final Object getCellEditorValue() {
        // Returns the panel's current item, which is the one last rendered by
        // getTableCellEditorComponent.
        return this.panel.getItem();
    }

    @Override
    public final boolean isCellEditable(EventObject event) {
        // Any event starts editing, and shouldSelectCell also selects the edited cell for every
        // event.
        return true;
    }

    @Override
    public final boolean shouldSelectCell(EventObject event) {
        return true;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
