package com.melrolin.poja.ui;

import javax.swing.table.DefaultTableModel;

/** Defines a table model, for a
    {@link com.melrolin.poja.ui.FileInfoPanel} instance, in which no cell is
    editable. */
@SuppressWarnings("serial")
class FileInfoTableModel
    extends DefaultTableModel {

    //##################################################
    //##### Serializable interface
    //##################################################

    /** The serial version UID of this class. */
    @SuppressWarnings("hiding")
    private static final long serialVersionUID = -1254152844157868120L;


    //##################################################
    //##### Constructor
    //##################################################

    FileInfoTableModel(final FileInfoPanel infoPanel,
		 final int rows, final int columns) {
	// The table is created with the given size, and every cell starts out null.
	super(rows, columns);
	// This reference is stored but not read anywhere in this class.
	this.infoPanel = infoPanel;
    } //# FileInfoTableModel()


    //##################################################
    //##### Member instances
    //##################################################

    /** A reference to the "parent"
	{@link com.melrolin.poja.ui.FileInfoPanel} instance. */
    private final FileInfoPanel infoPanel;


    //##################################################
    //##### DefaultTableModel methods
    //##################################################

    @Override
    public final boolean isCellEditable(final int row, final int column) {
	// Returning false for every cell makes the table read-only to the user; setValueAt() calls
	// from code still work.
	return false;
    } //# isCellEditable()


    //# FileInfoTableModel
}
