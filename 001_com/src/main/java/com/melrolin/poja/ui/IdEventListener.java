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
		// The event ID is passed on as the JPEG quality value.
		panel.setJpegQuality(e.getID());
	}
}
