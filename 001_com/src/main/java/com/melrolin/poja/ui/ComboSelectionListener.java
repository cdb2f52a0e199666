package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {
	final VideoSettingsPanel panel;

	ComboSelectionListener(VideoSettingsPanel vs) {
		panel = vs;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		// Takes the combo's selected item as a String; any other item type throws
		// ClassCastException.
		panel.setFrameRate((String)VideoSettingsPanel.frameRateComboBoxOf(panel).getSelectedItem());
	}

}
