package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Puts a stock object into slot 0 of the object table; a following SelectObject(0) selects it. */
class StockObjectRecord extends DrawOp {
	private final DrawStyle style;

	public StockObjectRecord(DrawStyle style) {
		this.style = style;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// A path context takes the object through its own setter instead of the shared slot 0.
		if (gdiState instanceof PathContext) {
			((PathContext) gdiState).setStockObject(style);
		} else {
			gdiState.objects[0] = style;
		}
	}
}
