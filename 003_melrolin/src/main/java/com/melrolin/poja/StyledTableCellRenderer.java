/*
 * Renders each table cell by reusing one SlideThumbnailPanel: every call hands the cell value,
 * selection state, row and the current highlight flag to renderCell and returns that same panel,
 * which the table paints as a stamp for the cell. The flag set through setHighlighted applies to
 * every cell rendered until it is changed again.
 */
package com.melrolin.poja;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class StyledTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
    private static final long serialVersionUID = -221202560643089041L;

    // **************************************************************************
    // Instance Properties
    // **************************************************************************

    private SlideThumbnailPanel renderer;
    private boolean highlighted = false;
    
    // **************************************************************************
    // Constructor
    // **************************************************************************
    
    public StyledTableCellRenderer(JTable table) {
        // One panel per renderer, created for this table and tagged RenderTarget.RENDERER;
        // getRenderer exposes it.
        this.renderer = new SlideThumbnailPanel(table, RenderTarget.RENDERER);
    }

    // **************************************************************************
    // Accessor Methods
    // **************************************************************************

    public final SlideThumbnailPanel getRenderer() {
        return renderer;
    }

    // **************************************************************************
    // Methods belonging to the TableCellRenderer interface
    // **************************************************************************

    @Override
    public final Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        // Cell values must be ComponentEntry objects; focus and column are not used.
        renderer.renderCell(table, (ComponentEntry)value, isSelected, row, highlighted);
        return renderer;
    }
    
    // **************************************************************************
    // Miscellaneous Methods
    // **************************************************************************
    
    public final void setHighlighted(boolean value) {
        this.highlighted = value;
    }
}
