/*
 * Window adapter that passes its AboutDialog owner to AboutDialog.dismiss when the window starts
 * closing.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HyperlinksWindowCloseAdapter extends WindowAdapter {
	final AboutDialog owner;
	HyperlinksWindowCloseAdapter(AboutDialog dialog) {
		super();
		this.owner = dialog;
	}
	
	@Override
	public final void windowClosing(WindowEvent event) {
		AboutDialog.dismiss(owner);
	}
}
