/*
 * Copies the selected state of the options panel's automatic-animations check box into its
 * automatic-animations setting each time the box fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoAnimationsListener implements ActionListener {

	final PresentationOptionsPanel panel;

	AutoAnimationsListener(PresentationOptionsPanel presentationoptionspanel) {
		panel = presentationoptionspanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		boolean flag = PresentationOptionsPanel.getAutoAnimationsBox(panel).isSelected();
		panel.setAutomaticAnimations(flag);
	}
}
