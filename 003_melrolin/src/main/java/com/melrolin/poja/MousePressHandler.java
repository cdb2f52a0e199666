/*
 * A mouse adapter that keeps a reference to its owning SlideThumbnailPanel and overrides
 * mousePressed with an empty body.
 */
package com.melrolin.poja;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressHandler extends MouseAdapter {

	final SlideThumbnailPanel owner;

	MousePressHandler(SlideThumbnailPanel owner) {

		super();
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}
}
