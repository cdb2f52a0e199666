/*
 * Each action event reads the selected state of the panel's auto-animations check box and passes
 * it to the panel's setAutomaticAnimations.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationsSelectionListener implements ActionListener {
	final HyperlinkAndSoundPanel panel;
	
	AnimationsSelectionListener (final HyperlinkAndSoundPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void actionPerformed(final ActionEvent actionevent) {
        panel.setAutomaticAnimations(HyperlinkAndSoundPanel.getAutoAnimationsCheckBoxOf(panel).isSelected());
    }
}
