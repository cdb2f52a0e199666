package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.AbstractMainFrame;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Follows the selected row of a PreviewPanel's file table (4.0 SlideSelectionListener): the
 * settings tab of the view mode shows the selected entry (mode 2 its properties, modes other than
 * 1 the settings summary) and the delete and preview buttons are enabled only with a row selected.
 */
class TableSelectionListener implements ListSelectionListener {
    final PreviewPanel panel;

    TableSelectionListener(PreviewPanel panel) {
        this.panel = panel;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // getSelection is consulted only while a row is selected, so an empty selection yields
        // null.
        com.melrolin.ui.ConversionSettings item = PreviewPanel.fileTableOf(panel).getSelectedRow() > -1
                ? panel.getSelection() : null;
        boolean enable = item != null;
        int mode = ((AbstractMainFrame) panel.getOwner().getContext()).getViewMode();
        // Only the poja ConversionSettings subtype updates a tab. Other items, and null, still
        // drive the buttons below.
        if (item instanceof ConversionSettings) {
            if (mode == 2) {
                PreviewPanel.propertiesPanelOf(panel).update((ConversionSettings) item);
            } else if (mode != 1) {
                PreviewPanel.summaryPanelOf(panel).populate((ConversionSettings) item);
            }
        }
        // The whole tab pane is toggled, so its inner controls follow the selection too.
        ButtonSizes.setEnabledRecursively(PreviewPanel.tabbedPaneOf(panel), enable);
        PreviewPanel.deleteButtonOf(panel).setEnabled(enable);
        PreviewPanel.previewButtonOf(panel).setEnabled(enable);
    }
}
