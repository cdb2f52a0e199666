/*
 * Lets the user choose a PNG file through the save-name chooser and stores the chosen path as the
 * package icon. A null result is ignored.
 */
package com.melrolin.poja.ui;

import com.melrolin.ui.AbstractFileController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PngFileAction implements ActionListener {
	final PackageOptionsPanel packagePanel;

	PngFileAction(PackageOptionsPanel panel) {
		packagePanel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// this button brings up the PNG file browser dialog
		String path = AbstractFileController.chooseSaveName("Image File", null, "*.png");
		if (path != null) {
			// The case-insensitive test accepts a name such as "Icon.PNG", while "icon.jpg" is
			// dropped without any message.
			if (path.toLowerCase().endsWith(".png")) {
				packagePanel.setIpkIconPath(path);
			}
		}
	}
}
