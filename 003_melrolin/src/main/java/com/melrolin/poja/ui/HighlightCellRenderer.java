/*
 * Renders each cell of a settings summary table as a new JLabel holding the value after one
 * leading space. The font comes from the summary panel, made bold for the three rows whose indexes
 * the summary panel reports. Both the enabled state and the selection colours follow the given
 * panel's enabled state, so cells in a disabled panel show no selection background.
 */
package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightCellRenderer extends DefaultTableCellRenderer {
  HighlightCellRenderer(final SettingsSummaryPanel parent, final JPanel panel) {
    super();
    summaryPanel = parent;
    this.panel = panel;
  }

  private boolean isHighlightedRow(final int row) {
    // Fetches the index array again for each comparison and checks only its first three entries; a
    // row matching any one of them is bold.
    return row == SettingsSummaryPanel.getRowIndexes(summaryPanel)[0]
      || row == SettingsSummaryPanel.getRowIndexes(summaryPanel)[1]
      || row == SettingsSummaryPanel.getRowIndexes(summaryPanel)[2];
  }

  @Override
  public final Component getTableCellRendererComponent(final JTable table, final Object value,
      final boolean isSelected, final boolean hasFocus, final int row, final int column) {
    // The cell value must be non-null, because toString is called on it directly.
    final JLabel label = new JLabel(" " + value.toString());
    if(isHighlightedRow(row)) {
      label.setFont(SettingsSummaryPanel.getTableFont(summaryPanel).deriveFont(Font.BOLD));
    } else {
      label.setFont(SettingsSummaryPanel.getTableFont(summaryPanel));
    }
    final boolean enabled = this.panel.isEnabled();
    // Selection is painted only while the panel is enabled; a selected cell in a disabled panel
    // looks like any other cell.
    if(isSelected && enabled) {
      // A new JLabel is not opaque, so without this call the selection background would not be
      // painted.
      label.setOpaque(true);
      label.setBackground(SystemColor.textHighlight);
      label.setForeground(SystemColor.textHighlightText);
    }
    label.setEnabled(enabled);
    return label;
  }
  
  final JPanel panel;
  final SettingsSummaryPanel summaryPanel;
}
