package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

class MapModeRecord extends DrawOp {
	private int value;
	
	public MapModeRecord(int value) {
		this.value = value;
	}
	
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Later coordinate mapping depends on the mode set here.
		gdiState.setMapMode(value);
	}
}
