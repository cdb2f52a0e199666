package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the slide-notes checkbox into the panel's include-slide-notes setting.
 */
class OptionCheckListener implements
ActionListener {

	final ExportOptionsPanel2 panel;

	/** The 4.0 panel of the same check box (TargetSizePanel), or null. */
	final TargetSizePanel targetSizePanel;

	OptionCheckListener(ExportOptionsPanel2 exportoptionspanel2) {
		panel = exportoptionspanel2;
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
		boolean flag = ExportOptionsPanel2.accessSlideNotesCheckBox(panel).isSelected();
		panel.setIncludeSlideNotes(flag);
	}
}
