package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Deletes a GDI object: frees its slot of the object table. */
class DeleteObjectRecord extends DrawOp {
	private final int index;

	public DeleteObjectRecord(int index) {
		this.index = index;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// An index outside the table is ignored. The freed slot is the next one storeObject fills.
		gdiState.deleteObject(index);
	}
}
