package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Draws a part of a bitmap into a rectangle (BitBlt, StretchBlt, StretchDIBits). */
class BitmapRecord extends DrawOp {
	private final int srcX, srcY, srcWidth, srcHeight;
	private final int destX, destY, destWidth, destHeight;
	private final int rasterOp;
	private final BitmapReader bitmap;

	/** Source and destination rectangles may differ in size. */
	public BitmapRecord(int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth,
			int destHeight, int rasterOp, BitmapReader bitmap) {
		this.srcX = srcX;
		this.srcY = srcY;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
		this.destX = destX;
		this.destY = destY;
		this.destWidth = destWidth;
		this.destHeight = destHeight;
		this.rasterOp = rasterOp;
		this.bitmap = bitmap;
	}

	/** Source and destination rectangles of the same size. */
	public BitmapRecord(int srcX, int srcY, int destX, int destY, int width, int height, int rasterOp,
			BitmapReader bitmap) {
		this(srcX, srcY, width, height, destX, destY, width, height, rasterOp, bitmap);
	}

	@Override
	public final void draw(Graphics2D g, GdiState gdiState) {
		BufferedImage image = bitmap.createImage(gdiState.getBackgroundColor(), gdiState.getTextColor());
		// Both corners go through the current mapping, so the destination follows the mapping
		// mode.
		Rectangle dest = BoundedShape.fromCorners(gdiState.mapX(destX), gdiState.mapY(destY),
				gdiState.mapX(destX + destWidth), gdiState.mapY(destY + destHeight));
		// A source size of zero or less means the whole image.
		int sw = srcWidth > 0 ? srcWidth : image.getWidth();
		int sh = srcHeight > 0 ? srcHeight : image.getHeight();
		// The +1 takes in the right and bottom edge pixels, so a mapped width of 10 covers 11
		// pixels.
		g.drawImage(image, dest.x, dest.y, dest.x + dest.width + 1, dest.y + dest.height + 1, srcX, srcY,
				srcX + sw, srcY + sh, null);
	}
}
