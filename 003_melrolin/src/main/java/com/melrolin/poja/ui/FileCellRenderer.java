/*
 * Renders a table cell as a label that shows, for a ConversionSettings value, the folder name of
 * its file with a fixed icon, and colours each cell from the table's selection or normal colours.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.ui.IconLoader;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class FileCellRenderer implements TableCellRenderer {

	public FileCellRenderer() {}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object object, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // A new label is built on every call. Only ConversionSettings values make it opaque, so
        // for other values the background set below is not painted.
        final JLabel cell = new JLabel();
        if (object instanceof ConversionSettings) {
            final ConversionSettings settings = (ConversionSettings) object;
            final String back = getBackground(settings);
            cell.setText(back);
            cell.setIcon(IconLoader.getIcon(4));
            cell.setOpaque(true);
        }
        if (isSelected) {
            cell.setBackground(table.getSelectionBackground());
            cell.setForeground(table.getSelectionForeground());
        } else {
            cell.setBackground(table.getBackground());
            cell.setForeground(table.getForeground());
        }
        return cell;
    }
	/**
	 * Returns the name of the folder holding the file, or the settings' own name if there is none.
	 */
	private String getBackground(final ConversionSettings config) {
        // For a file at /docs/talks/intro.ppt the parent is /docs/talks, so the text becomes
        // talks.
        String name = config.asFile().getParent();
        if (name != null) {
                final File dir = new File(name);
                name = dir.getName();
        } else name = config.getName();
        return name;
	}

}
