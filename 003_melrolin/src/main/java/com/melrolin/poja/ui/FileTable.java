package com.melrolin.poja.ui;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The table of converted files in PreviewPanel, with the port its preview server starts searching
 * from (a port field checks its text through FocusLostHandler; ComponentCellEditor's buttons hand
 * their presses on through TableMouseAdapter).
 */
class FileTable extends JTable {

    private PreviewPanel panel;

    /** First port tried for the preview server (as PreviewServerManager: 7780 to 7790). */
    private int port = 7780;

    final void setPanel(PreviewPanel panel) {
        this.panel = panel;
    }

    final int getPort() {
        return port;
    }

    /** Shares the given width out evenly between the columns. */
    final void sizeColumns(int width) {
        int count = getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++) {
            // Integer division drops the remainder: 500 pixels over 3 columns gives 166 each,
            // leaving 2 unassigned. With no columns the loop body never runs, so there is no
            // division by zero.
            getColumnModel().getColumn(i).setPreferredWidth(width / count);
        }
    }

    /** Takes the port typed in the field that lost focus; a text that is no port puts the last one back. */
    final void validatePort(FocusEvent focusEvent) {
        // The cast needs this handler to be registered only on text components.
        JTextComponent field = (JTextComponent) focusEvent.getComponent();
        try {
            // trim() lets surrounding spaces pass; text such as "80a" throws and falls through to
            // the reset below.
            int p = Integer.parseInt(field.getText().trim());
            // Only values above 0 and below 65535 are kept.
            if (p > 0 && p < 65535) {
                port = p;
                return;
            }
        } catch (NumberFormatException e) {
        }
        // Rejected input, whether non-numeric or out of range, is replaced by the last accepted
        // port.
        field.setText(String.valueOf(port));
    }

    /** A press on a cell's button selects that button's row. */
    final void handleMousePressed(MouseEvent me) {
        // The event point is relative to the pressed button, so it is converted into table
        // coordinates first.
        Point p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), this);
        int row = rowAtPoint(p);
        // rowAtPoint gives -1 below the last row, and the selection is then left alone.
        if (row > -1) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }
}
