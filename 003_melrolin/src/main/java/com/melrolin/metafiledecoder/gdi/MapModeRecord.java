/*
 * Replaying this record stores its fixed mapping mode value in the GdiState and leaves the
 * Graphics2D untouched.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Sets the mapping mode (SetMapMode). */
class MapModeRecord extends DrawOp {
	private final int mode;

	public MapModeRecord(int mode) {
		this.mode = mode;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		gdiState.setMappingMode(mode);
	}
}
