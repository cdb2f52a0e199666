package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** Responds to script check box selection events by updating the script
setting and enabling the tags check box to match. */
class ExportScriptListener
implements ActionListener {

	//##################################################
	//##### Constructor
	//##################################################

	ExportScriptListener(final ExportNotesPanel panel) {
		// The panel is stored; both check boxes are looked up when the event is handled.
		this.panel = panel;
	}


	//##################################################
	//##### ActionListener interface
	//##################################################

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// The script setting is updated first and the tags box is enabled to match, so tags can be
		// chosen only while script export is on.
		panel.setExportAsScript(ExportNotesPanel.peekScriptCheckBox(panel).isSelected());
		// The lazy accessor builds the tags box if needed, so this never gets null, unlike the
		// plain peek accessors.
		JCheckBox check = ExportNotesPanel.peekTagsCheckBoxLazy(panel);
		check.setEnabled(ExportNotesPanel.peekScriptCheckBox(panel).isSelected());
	} //# actionPerformed()


	//##################################################
	//##### Member constants
	//##################################################

	/** A reference to the
	{@link com.melrolin.poja.ui.ExportNotesPanel} instance for which this
	<code>ExportScriptListener</code> instance was constructed. */
	private final ExportNotesPanel panel;


	//# ExportScriptListener
}
