package com.melrolin.common;

import java.awt.Component;
import java.text.Format;

/**
 * Builds one component per cell; the table argument is a NumberSpinner.
 */
public interface CellRenderer {
    /**
     * create a component to render a table cell
     * @param table the table invoking the renderer
     * @param value the cell value
     * @param isSelected true if the cell is selected
     * @param format the text format for this cell
     * @param col the column to render
     * @return a component to be rendered
     */
    Component createCellComponent(NumberSpinner table,
            Object value, boolean isSelected,
            Format format, int col);
}
