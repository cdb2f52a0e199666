package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the slide-notes checkbox into the panel's include-slide-notes setting.
 */
class OptionCheckListener implements
ActionListener {

	final ExportOptionsPanel2 panel;

	OptionCheckListener(ExportOptionsPanel2 exportoptionspanel2) {
		panel = exportoptionspanel2;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		boolean flag = ExportOptionsPanel2.accessSlideNotesCheckBox(panel).isSelected();
		panel.setIncludeSlideNotes(flag);
	}
}
