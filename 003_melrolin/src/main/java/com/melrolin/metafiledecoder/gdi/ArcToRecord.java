/*
 * Strokes an arc given by a bounding box and start and end points, then moves the GDI current
 * position to the end point.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

class ArcToRecord extends BoundedShape {
	int startAngle;
	int sweepAngle;
	int closureType;
	int endX;
	int endY;

  public ArcToRecord(int left, int top, int right, int bottom, int xStart, int yStart, int xEnd, int yEnd) {
    super(left, top, right, bottom);
		int width = Math.abs(left - right - 1);
		int height = Math.abs(top - bottom - 1);

		// The y offset is negated because screen y grows downward, and each offset is scaled by
		// the other dimension so the angle matches Arc2D, where 45 degrees points at the bounding
		// box's upper right corner.
		int tempStartAngle = (int) (
			Math.atan2(-(yStart-(top + (height / 2.0))) * width, (xStart - (left + (width / 2.0))) * height) * (180.0 / Math.PI));

		int tempEndAngle = (int) (
			Math.atan2(-(yEnd-(top + (height / 2.0))) * width, (xEnd - (left + (width / 2.0))) * height) * (180.0 / Math.PI));
      
		// For example, start -90 and end 0 give sweep 90 and start 270; equal angles give a full
		// 360 sweep.
		if((tempEndAngle - tempStartAngle) > 0)
			sweepAngle = (tempEndAngle - tempStartAngle);
		else
			sweepAngle = (tempEndAngle - tempStartAngle) + 360;
      
		if(tempStartAngle < 0)
			tempStartAngle += 360;
      
		startAngle = tempStartAngle;
		closureType = Arc2D.OPEN;

		endX = xEnd;
		endY = yEnd;
  }

	@Override
	public final void apply(Graphics2D g, GdiState gdiState)
	{
		try
		{
			Rectangle bounds = getBounds(gdiState);

			Arc2D.Double arc =
				new Arc2D.Double(
				bounds.x,
				bounds.y,
				bounds.width,
				bounds.height,
				startAngle,
				sweepAngle,
				closureType);
			if (closureType != Arc2D.OPEN)
				fillShape(arc, g, gdiState);
			else
				strokeShape(arc, g, gdiState);	
		}
		catch (Exception e)
		{
				// drawing failures are ignored, the position is still moved
		}
		gdiState.moveTo( endX, endY);
	}
}
