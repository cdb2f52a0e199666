/*
 * A table cell renderer that builds a fresh label for each cell, using the summary panel's table
 * font and highlighting selection only while the given panel is enabled.
 */
package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Used to render labels within {@link SummaryPanel}; needed to handle
 * label focus and selection.
 * 
 */
class TableLabelRenderer extends DefaultTableCellRenderer {

    final SummaryPanel summaryPanel;
    final JPanel panel;

    /**
     * Constructor.
     * 
     * @param summaryPanel Non-null.
     * @param jPanel  Non-null.
     */
    TableLabelRenderer(final SummaryPanel summaryPanel, final JPanel jPanel) {
        super();

        this.summaryPanel = summaryPanel;
        this.panel = jPanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {

        // The leading space insets the text; value must be non-null, or toString throws.
        final JLabel label = new JLabel(" " + value.toString()); //$NON-NLS-1$
        label.setFont(SummaryPanel.peekTableFont(summaryPanel));

        final boolean enabled = panel.isEnabled();

        // Selected cells are highlighted only while the panel is enabled; otherwise the label
        // stays transparent, so the table background shows through.
        if (isSelected && enabled) {
            label.setOpaque(true);

            label.setBackground(SystemColor.textHighlight);
            label.setForeground(SystemColor.textHighlightText);
        }

        label.setEnabled(enabled);

        return label;
    }
}
