package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;

/**
  Sets one pixel in the image
  */
class PixelRecord extends DrawOp {
	int x;
	int y;
	Color color;

	/**
	  Create a new pixel
	  @param int x coordinate.
	  @param int y coordinate.
	  @param Color color of the pixel
	  */
	public PixelRecord(int x, int y, Color color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}
	
	/**
	  Paint the pixel
	  @param Graphics2D used to perform the graphics operation.
	  @param GdiState used to hold the graphics state
	  */
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		g.setColor(color);
		// The point is mapped through the state, and exactly one device pixel is filled whatever
		// the scaling.
		g.fillRect(gdiState.mapX(x), gdiState.mapY(y), 1, 1);
	}
}
