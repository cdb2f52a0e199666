/*
 * Maps the link-type combo box's selected index through linkModeIndex and applies the result to
 * the options panel, so the mode applied is the mapped value, not the list position.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexStepListener implements ActionListener {

	final PresentationOptionsPanel panel;

	IndexStepListener(PresentationOptionsPanel presentationoptionspanel) {
		panel = presentationoptionspanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		int index = PresentationOptionsPanel.getLinkTypeBox(panel).getSelectedIndex();
		index = PresentationOptionsPanel.linkModeIndex(index);
		PresentationOptionsPanel.applyLinkModeTo(panel, index);
	}

}
