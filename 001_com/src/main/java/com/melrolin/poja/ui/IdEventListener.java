package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdEventListener implements ActionListener {
	final JpegSettingsPanel panel;

	IdEventListener(JpegSettingsPanel cp) {
		panel = cp;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		// The quality slider's value is passed on as the JPEG quality value.
		panel.setJpegQuality(JpegSettingsPanel.qualitySliderOf(panel).getValue());
	}
}
