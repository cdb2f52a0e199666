/*
 * Table model created with the given row and column counts. It reports every cell as not editable,
 * so tables using it refuse in-place edits.
 */
package com.melrolin.poja.ui;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {

  final ExportOptionsPanelV4 owner;
  NonEditableTableModel(ExportOptionsPanelV4 owner, int arg0, int arg1) {
    super(arg0, arg1);
    this.owner = owner;
  }

  @Override
  public final boolean isCellEditable(int arg0, int arg1) {
    return false;
  }


}
