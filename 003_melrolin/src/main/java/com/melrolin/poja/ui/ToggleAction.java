package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the check box state for BlackBerry web assets into the panel on every click.
 */
class ToggleAction implements ActionListener {
	final ExportOptionsPanel2 panel;

	ToggleAction(ExportOptionsPanel2 exportPanel) {
		panel = exportPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setCreateBbWebAssets(ExportOptionsPanel2.peekBbWebAssetsCheckBox(panel).isSelected());
	}
}
