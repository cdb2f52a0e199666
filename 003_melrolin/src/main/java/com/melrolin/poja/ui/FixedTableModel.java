/*
 * A DefaultTableModel sized at construction whose isCellEditable returns false for every cell, so
 * a JTable using it never starts an edit.
 */
package com.melrolin.poja.ui;

import javax.swing.table.DefaultTableModel;

class FixedTableModel extends DefaultTableModel
{
    final SummaryPanel owner;

    FixedTableModel(final SummaryPanel theOwner, final int theRowCount, final int theColumnCount)
    {
        super(theRowCount, theColumnCount);

        this.owner = theOwner;
    }

    public final boolean isCellEditable(final int theRow, final int theColumn)
    {
        return false;
    }
}
