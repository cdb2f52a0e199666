package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Runs the handler of the {@link com.melrolin.poja.ui.ConnectionPanel}
    instance passed to its constructor. */
class HandlerRunListener
	implements ActionListener {

    //##################################################
    //##### Constructor
    //##################################################

    HandlerRunListener(final ConnectionPanel panel) {
	// The handler is not cached; it is fetched from the panel on every click.
	this.panel = panel;
    } //# HandlerRunListener()


    //##################################################
    //##### ActionListener interface
    //##################################################

    @Override
    public final void actionPerformed(final ActionEvent event) {
	// A null handler from the panel would throw here.
	panel.getDataSource().createFolder();
    } //# actionPerformed()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.ConnectionPanel}
	instance for which this <code>HandlerRunListener</code> instance was
	constructed. */
    private final ConnectionPanel panel;


    //# HandlerRunListener
}
