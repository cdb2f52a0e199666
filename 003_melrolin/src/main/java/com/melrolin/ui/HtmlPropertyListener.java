/*
 * Saves the "includehtml" value into the frame and its window state each time it changes;
 * UploadTask.setStatusPanel registers it on the list panel.
 */
package com.melrolin.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HtmlPropertyListener implements PropertyChangeListener {
	HtmlPropertyListener(UploadTask owner) {
		this.owner = owner;
	}
	public final void propertyChange(java.beans.PropertyChangeEvent ev) { 
		owner.getFrame().put("includehtml",ev.getNewValue());
		owner.getFrame().saveWindowState();
	}
	final UploadTask owner;
}
