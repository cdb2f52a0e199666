package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mirrors the HTML check box state into the owner's exportAsHtml property on each click.
 */
class ExportAsHtmlToggleListener implements ActionListener {
	final ExportOptionsPanel owner;

	ExportAsHtmlToggleListener(ExportOptionsPanel owner) {
		super();
		this.owner = owner;
	}

	// Implement ActionListener
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Swing has already toggled the box when the action fires, so isSelected() gives the new
		// state.
		owner.setExportAsHtml(ExportOptionsPanel.peekHtmlCheckBox(owner).isSelected());
	}
}
