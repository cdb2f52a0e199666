/*
 * Action listener that hands every action event unchanged to the onCancel method of the hyperlinks
 * panel it was built with.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardEventListener implements ActionListener {

	ForwardEventListener(HyperlinksPanel target) {
		super();
		this.target = target;
	} 

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent arg0) {
		this.target.onCancel(arg0);
	}
	
	// members
	final HyperlinksPanel target;
}
