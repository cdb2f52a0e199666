/*
 * On each combo box action, takes the frame rate combo box's selected item, casts it to String and
 * passes it to the panel's setFrameRate.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {
	final VideoPanel panel;

	ComboSelectionListener(VideoPanel vs) {
		panel = vs;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		panel.setFrameRate((String)VideoPanel.frameRateComboBoxOf(panel).getSelectedItem());
	}

}
