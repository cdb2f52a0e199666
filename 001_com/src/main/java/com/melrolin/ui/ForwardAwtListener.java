/*
 * Action listener that passes each action event, as a plain AWT event, to the showMenu method of
 * its hyperlinks panel.
 */
package com.melrolin.ui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardAwtListener implements ActionListener {

	ForwardAwtListener(HyperlinksPanel target) {
		super();
		this.target = target;
	} 

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent arg0) {
		// The cast only widens the declared type; the event object is passed on as is.
		this.target.showMenu((AWTEvent) arg0);
	}
	
	// members
	final HyperlinksPanel target;
}
