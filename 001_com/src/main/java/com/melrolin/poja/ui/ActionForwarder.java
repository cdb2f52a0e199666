/*
 * Passes every action event on to SlideExportOptionsPanel.invokeApplyToDocument for the owning
 * panel and ignores the event's own details.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
	
	final SlideExportOptionsPanel owner;
	
	ActionForwarder(SlideExportOptionsPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
        SlideExportOptionsPanel.invokeApplyToDocument(owner);
    }
}
