/*
 * Asks the state to select the object stored at the recorded index, passing the graphics context
 * along.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

class SelectObject extends DrawOp {

	private int objectIndex;

	public SelectObject(int objectIndex) {
		this.objectIndex = objectIndex;
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		gdiState.selectObject(objectIndex, g2d);
	}
}
