package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Responds to events from the text check box by passing its selection state
    on to the corresponding setting. */
class ExportTextListener
	implements ActionListener {

    //##################################################
    //##### Constructor
    //##################################################

    ExportTextListener(final ExportNotesPanel panel) {
	// The panel is stored and the check box is looked up on each event, so the box must exist
	// before any event is fired.
	this.panel = panel;
    }


    //##################################################
    //##### ActionListener interface
    //##################################################

    @Override
    public final void actionPerformed(final ActionEvent event) {
	// The setting is taken from the box's current selection, not from the event, so the two cannot
	// disagree.
	panel.setExportAsText(ExportNotesPanel.peekTextCheckBox(panel).isSelected());
    } //# actionPerformed()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the
	{@link com.melrolin.poja.ui.ExportNotesPanel} instance for which this
	<code>ExportTextListener</code> instance was constructed. */
    private final ExportNotesPanel panel;


    //# ExportTextListener
}
