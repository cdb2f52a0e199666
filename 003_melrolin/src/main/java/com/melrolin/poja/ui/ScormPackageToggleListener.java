/*
 * Copies the SCORM checkbox selection into setCreateScormPackage on each action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScormPackageToggleListener implements ActionListener {
	final PackageOptionsPanel panel;

	ScormPackageToggleListener(PackageOptionsPanel packagePanel) {
		panel = packagePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setCreateScormPackage(PackageOptionsPanel.peekScormCheckBox(panel).isSelected());
	}
}
