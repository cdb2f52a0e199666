/*
 * Copies the JPEG panel's recompress checkbox selection into setAlwaysRecompressJpegs on each
 * action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleAction implements ActionListener {
	final JpegSettingsPanel panel;

	OptionToggleAction(JpegSettingsPanel jpegPanel) {
		panel = jpegPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.setAlwaysRecompressJpegs(JpegSettingsPanel.recompressCheckBoxOf(panel).isSelected());
	}
}
