/*
 * Keeps the panel's web-assets setting in step with its checkbox. On each action event it reads
 * the checkbox's current selection and passes it to setCreateBbWebAssets.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BbWebAssetsToggleListener implements ActionListener {
	final BlackBerryOptionsPanel panel;

	BbWebAssetsToggleListener(BlackBerryOptionsPanel exportPanel) {
		panel = exportPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setCreateBbWebAssets(BlackBerryOptionsPanel.peekBbWebAssetsCheckBox(panel).isSelected());
	}
}
