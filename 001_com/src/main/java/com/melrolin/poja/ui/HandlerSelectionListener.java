package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Passes the index currently selected in a
    {@link com.melrolin.poja.ui.ConnectionPanel} instance's list on to that
    panel's handler. */
class HandlerSelectionListener
	implements ActionListener {

    //##################################################
    //##### Constructor
    //##################################################

    HandlerSelectionListener(final ConnectionPanel panel) {
	// The panel is stored; its list and handler are looked up on each event.
	this.panel = panel;
    }


    //##################################################
    //##### ActionListener interface
    //##################################################

    @Override
    public final void actionPerformed(final ActionEvent event) {
	// When nothing is selected the index passed on is -1, as JList defines it.
	panel.getDataSource().deleteEntry(ConnectionPanel.accessFileList(panel).getSelectedIndex());
    } //# actionPerformed()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.ConnectionPanel}
	instance for which this <code>HandlerSelectionListener</code> instance
	was constructed. */
    private final ConnectionPanel panel;


    //# HandlerSelectionListener
}
