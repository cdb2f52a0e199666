/*
 * Copies a slide-notes check box state into the include-slide-notes setting of whichever panel
 * this listener was built for. Each constructor sets exactly one of the two fields.
 * actionPerformed checks targetSizePanel first, so the BlackBerryOptionsPanel path runs only when
 * it is null.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionCheckListener implements
ActionListener {

	final BlackBerryOptionsPanel panel;

	/** The 4.0 panel of the same check box (TargetSizePanel), or null. */
	final TargetSizePanel targetSizePanel;

	OptionCheckListener(BlackBerryOptionsPanel blackberryoptionspanel) {
		panel = blackberryoptionspanel;
		targetSizePanel = null;
	}

	OptionCheckListener(TargetSizePanel targetsizepanel) {
		panel = null;
		targetSizePanel = targetsizepanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		if (targetSizePanel != null) {
			targetSizePanel.setIncludeSlideNotes(TargetSizePanel.accessSlideNotesCheckBox(targetSizePanel).isSelected());
			return;
		}
		boolean flag = BlackBerryOptionsPanel.accessSlideNotesCheckBox(panel).isSelected();
		panel.setIncludeSlideNotes(flag);
	}
}
