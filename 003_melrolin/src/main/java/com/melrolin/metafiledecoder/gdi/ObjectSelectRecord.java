package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Creates a GDI object: puts it into the first free slot of the object table. */
class ObjectSelectRecord extends DrawOp {
	private final DrawStyle style;

	public ObjectSelectRecord(DrawStyle style) {
		this.style = style;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// The slot is chosen at replay time, so creations and deletions must be replayed in file
		// order to keep the indices right.
		gdiState.storeObject(style);
	}
}
