/*
 * Handles a button inside a slide thumbnail. It finds the enclosing thumbnail panel, resets that
 * panel's entry to the initial state, and reselects it in the browser and the preview.
 */
package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ComponentSelectionListener implements ActionListener {

	final PreviewPanel previewPanel;

    ComponentSelectionListener(PreviewPanel w) {
        super();
        previewPanel = w;
    }

    public final void actionPerformed(ActionEvent e) {

		// The event source must sit inside a SlideThumbnailPanel; otherwise getAncestorOfClass
		// returns null and this line throws.
		ComponentEntry entry = ((SlideThumbnailPanel)SwingUtilities.getAncestorOfClass(SlideThumbnailPanel.class, (Component)e.getSource())).getItem();
		// This check has to run before setInitial, which would erase the converting state.
		if (entry.isConverting()) {
            previewPanel.selectItem(entry);
        }
		entry.setInitial();
		PreviewPanel.getBrowser(previewPanel).selectItem(entry);
		// the row already selected fires no selection change: its options are enabled here
		previewPanel.refreshSelection();

    }

}
