package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The cell renderer of the properties table: a label in the panel's font, drawn selected only
 * while the panel is enabled (as the renderers of the two summary panels).
 */
class FontTableCellRenderer extends DefaultTableCellRenderer {

    FontTableCellRenderer(final PropertiesPanel propertiesPanel, final JPanel panel) {
        super();
        this.propertiesPanel = propertiesPanel;
        this.panel = panel;
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // value must be non-null. The leading space pads the text away from the cell edge, and a
        // new label is built on every call.
        final JLabel label = new JLabel(" " + value.toString());
        label.setFont(PropertiesPanel.fontOf(propertiesPanel));
        final boolean enabled = panel.isEnabled();
        if (isSelected && enabled) {
            // The label is opaque only while drawn selected, so otherwise the table background
            // shows through.
            label.setOpaque(true);
            label.setBackground(SystemColor.textHighlight);
            label.setForeground(SystemColor.textHighlightText);
        }
        // The enabled state follows the panel, not the table: a disabled panel greys the text and
        // suppresses the highlight.
        label.setEnabled(enabled);
        return label;
    }

    final JPanel panel;
    final PropertiesPanel propertiesPanel;
}
