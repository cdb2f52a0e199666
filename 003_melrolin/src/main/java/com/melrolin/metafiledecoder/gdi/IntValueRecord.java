package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
  Passes an integer value to the GdiState object.
 */
class IntValueRecord extends DrawOp {
	private int value;
	
	/**  Creates a new IntValueRecord
	@param int value to set
	*/
	public IntValueRecord(int value) {
		this.value = value;
	}

	
	/** Passes the integer to the GdiState object.
	@param Graphics2D unused
	@param GdiState object receiving the integer
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// What the value means is up to the GdiState receiving it.
		gdiState.setIntValue(value);
	}
}
