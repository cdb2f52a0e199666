/*
 * Table cell renderer that draws each value as a new JLabel prefixed with a space. Rows listed as
 * row starts in the options panel are bold; other rows use the panel's cached font. Selection
 * colors appear only while the given panel is enabled, and the label's enabled state follows that
 * panel.
 */
package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightingCellRenderer extends DefaultTableCellRenderer {
  
  
  final JPanel panel;
  final ExportOptionsPanelV4 optionsPanel;
  HighlightingCellRenderer(ExportOptionsPanelV4 optionsPanel, JPanel panel) {
    super();
    this.optionsPanel = optionsPanel;
    this.panel = panel;
  }

  private boolean isRowStart(int row) {
    // Checks only the first three entries of getRowStarts. The array must have at least three
    // entries or this throws ArrayIndexOutOfBoundsException.
    if (row == ExportOptionsPanelV4.getRowStarts(optionsPanel)[0]
        || row == ExportOptionsPanelV4.getRowStarts(optionsPanel)[1]
        || row == ExportOptionsPanelV4.getRowStarts(optionsPanel)[2]) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    JLabel c = new JLabel(" " + value.toString());

    if (isRowStart(row)) {

      c.setFont(ExportOptionsPanelV4.getFontCache(optionsPanel).deriveFont(Font.BOLD));
    } else {
      c.setFont(ExportOptionsPanelV4.getFontCache(optionsPanel));
    }
    boolean enabled = panel.isEnabled();
    // When the cell is not highlighted, the label stays non-opaque and the table's background
    // shows through.
    if (isSelected && enabled) {
      c.setOpaque(true);
      c.setBackground(SystemColor.textHighlight);
      c.setForeground(SystemColor.textHighlightText);
    }

    c.setEnabled(enabled);
    return c;
  }

}
