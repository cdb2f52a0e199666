/*
 * Each action event reads the selected state of the panel's BlackBerry web-assets check box and
 * passes it to the panel's setCreateBbWebAssets.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BbWebAssetsSelectionListener implements ActionListener {
	final PackageOptionsPanel panel;
	
	BbWebAssetsSelectionListener (final PackageOptionsPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void actionPerformed(final ActionEvent actionevent) {
        panel.setCreateBbWebAssets(PackageOptionsPanel.peekBbWebAssetsCheckBox(panel).isSelected());
    }
}
