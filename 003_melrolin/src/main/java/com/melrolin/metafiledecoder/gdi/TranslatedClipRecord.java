package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
  Translates the current clip region
 */
class TranslatedClipRecord extends DrawOp {

	private int x;
	private int y;

	/**
	  Creates a clip translation
	  @param int horizontal offset.
	  @param int vertical offset.
	  */
	public TranslatedClipRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	  Apply the translation
	  @param Graphics2D used to do the drawing.
	  @param GdiState holds the state of the decoder
	  */
	@Override
	public final void apply(Graphics2D g, GdiState gdiState)
	{
		Shape oldShape = g.getClip();
		if(oldShape != null)
		{
			Area newArea = new Area(oldShape);

			AffineTransform translation = new AffineTransform();
			// The offset is mapped through the state before the clip is moved, so it is in device
			// space.
			translation.translate(gdiState.mapX(x) - gdiState.mapX(0), gdiState.mapY(y) - gdiState.mapY(0));

			newArea.transform(translation);
			g.setClip(newArea);

			// Keeps the state's clip copy in step with the Graphics clip after the move.
			gdiState.setClipShape(g.getClip());
		}

	}
}
