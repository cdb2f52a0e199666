/*
 * Strokes a line from the state's stored position to the path context's current position, moves
 * the stored position there, and extends any open path.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

class LineToRecord extends DrawOp {
	
	public LineToRecord() {
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		Point oldCoords = gdiState.getPosition();
		
		// The cast means the state must be a PathContext; a null position draws nothing.
		Point position = ((PathContext) gdiState).getCurrentPosition();

		if (position != null) {
			strokeShape(new Line2D.Double(
				gdiState.mapX(oldCoords.x), gdiState.mapY(oldCoords.y), 
				gdiState.mapX(position.x), gdiState.mapY(position.y)), 
				g, gdiState);
			gdiState.moveTo(position.x,position.y);

			if (((PathContext) gdiState).getPath() != null) {
				((PathContext) gdiState).getPath().lineTo(
					gdiState.mapX(position.x), 
					gdiState.mapY(position.y)
					);
			}
		}
	}
}
