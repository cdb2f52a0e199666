/*
 * Turns the sound-format combo box index into a value through soundBitsFor, and stores that value,
 * not the raw list position, as the options panel's sound format.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexChangeListener implements ActionListener {

	final PresentationOptionsPanel panel;

	IndexChangeListener(PresentationOptionsPanel presentationoptionspanel) {
		panel = presentationoptionspanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
    javax.swing.JComboBox soundFormatBox = PresentationOptionsPanel.getSoundFormatBox(panel);
    int i = soundFormatBox.getSelectedIndex();
    i = PresentationOptionsPanel.soundBitsFor(i);
		panel.setSoundFormat(i);
	}
}
