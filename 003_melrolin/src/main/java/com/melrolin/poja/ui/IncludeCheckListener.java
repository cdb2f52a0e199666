/*
 * When the compress check box is clicked, copies the box's current selected state into the
 * file-format panel's compression setting.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IncludeCheckListener implements ActionListener {

	final FileFormatPanel panel;

	IncludeCheckListener(FileFormatPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		panel.setUseCompression(FileFormatPanel.getCompressCheckBox(panel).isSelected());
	}

}
