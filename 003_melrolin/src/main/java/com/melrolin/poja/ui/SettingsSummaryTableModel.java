/*
 * Fixed-size DefaultTableModel for the settings summary that reports every cell as read-only, so a
 * JTable never starts editing it.
 */
package com.melrolin.poja.ui;

import javax.swing.table.DefaultTableModel;

class SettingsSummaryTableModel extends DefaultTableModel {
  SettingsSummaryTableModel(final SettingsSummaryPanel parent, final int rows, final int cols) {
    super(rows, cols);
    this.owner = parent;
  }

  @Override
  public final boolean isCellEditable(final int x, final int y) {
    return false;
  }
  
  final SettingsSummaryPanel owner;
}
