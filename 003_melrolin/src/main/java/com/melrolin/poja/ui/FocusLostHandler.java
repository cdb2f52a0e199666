/*
 * Passes focus-lost events to the owning FileTable's validatePort, so the check runs each time
 * focus leaves; focus-gained events are ignored.
 */
package com.melrolin.poja.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusLostHandler implements FocusListener {
	final FileTable owner;

	FocusLostHandler(FileTable owner) {
		super();
		this.owner = owner;
	}

	// Implement FocusListener
	@Override
	public final void focusGained(FocusEvent focusEvent) {}
	@Override
	public final void focusLost(FocusEvent focusEvent) { owner.validatePort(focusEvent); }
}
