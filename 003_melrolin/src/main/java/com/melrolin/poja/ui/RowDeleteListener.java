package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The delete button of a PreviewPanel: removes the selected entry through the panel's controller
 * (which deletes its output) and selects the row now in its place, else the one above
 * (4.0 ListRemoveListener).
 */
class RowDeleteListener implements ActionListener {
    final PreviewPanel panel;

    RowDeleteListener(PreviewPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        FileTable table = PreviewPanel.fileTableOf(panel);
        int i = table.getSelectedRow();

        PreviewPanel.controllerOf(panel).removeItem(i);

        // The count is read after removal, so i now names the row that followed the deleted one.
        int size = table.getRowCount();
        if (size > 0 && i > -1 && i < size) {
            table.getSelectionModel().setSelectionInterval(i, i);
        } else if (i > 0) {
            table.getSelectionModel().setSelectionInterval(i - 1, i - 1);
        }
    }
}
