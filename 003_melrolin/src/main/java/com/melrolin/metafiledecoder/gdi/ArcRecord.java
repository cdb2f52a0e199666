package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/** 
  Draws an arc
  */
class ArcRecord extends BoundedShape {
	private int startAngle;
	private int sweepAngle;
	private int closureType;

	/**  Creates a new ArcRecord
	@param int left bound of arc rectangle
	@param int top bound of arc rectangle
	@param int right bound of arc rectangle
	@param int bottom bound of arc rectangle
	@param float start angle
	@param float sweep angle
	*/
  public ArcRecord(int left, int top, int right, int bottom, float start, float sweep) {
      super(left, top, right, bottom);

			// casting these as ints - they need to fit in one.
      startAngle = (new Float(start)).intValue();
      sweepAngle = (new Float(sweep)).intValue();
			// Always OPEN, so apply always strokes and never fills.
			closureType = Arc2D.OPEN;
  }

	/** Uses Graphics2D to create and draw the arc.
	@param Graphics2D use to draw the arc
	@param GdiState used to retrieve attributes imported from the gdi functions
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState)
	{
		// Bounds come through the state's mapping, so angles are in degrees while the box is in
		// device space.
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
}
