package com.melrolin.poja.ui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of a PropertiesPanel. Every cell is read-only, whatever its row or column.
 */
class PropertiesTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -1254152844157868120L;

	final PropertiesPanel owner;
	
	PropertiesTableModel (final PropertiesPanel owner, final int row, final int col) {
		super(row, col);
		this.owner = owner;
	}
	@Override
	public final boolean isCellEditable(final int row, final int column) {
        return false;
    }

}
