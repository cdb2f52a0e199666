package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/** 
  Creates an arc angle object
 */
class ArcAngleRecord extends BoundedShape {
	private int startAngle;
	private int sweepAngle;
	int closureType;

	/**  Creates a new ArcAngleRecord
	@param int left bound of arc rectangle
	@param int top bound of arc rectangle
	@param int right bound of arc rectangle
	@param int bottom bound of arc rectangle
	@param int x coordinate of the start point
	@param int y coordinate of the start point
	@param int x coordinate of the end point
	@param int y coordinate of the end point
	*/
  public ArcAngleRecord(int left, int top, int right, int bottom, int xStart, int yStart, int xEnd, int yEnd) {
    super(left, top, right, bottom);
      
    // With left 0 and right 100, width is |0 - 100 - 1| = 101, so the box counts both edge pixels.
    int width = Math.abs(left - right - 1);
    int height = Math.abs(top - bottom - 1);

    // Y is negated because screen y grows downward and Arc2D angles run counterclockwise; a start
    // point straight above the center gives 90.
    int tempStart = (int) (Math.atan2(-(yStart-(top + (height / 2.0))) * width, (xStart - (left + (width / 2.0))) * height) * (180.0 / Math.PI));

    int tempEnd = (int) (Math.atan2(-(yEnd-(top + (height / 2.0))) * width, (xEnd - (left + (width / 2.0))) * height) * (180.0 / Math.PI));
      
		// A zero or negative difference gets 360 added, so equal start and end make a full 360
		// degree circle.
		if((tempEnd - tempStart) > 0)
			sweepAngle = (tempEnd - tempStart);
		else
			sweepAngle = (tempEnd - tempStart) + 360;
      
		// Folds -90 to 270, so startAngle lies in 0..359.
		if(tempStart < 0)
			tempStart += 360;
      
		startAngle = tempStart;
			closureType = Arc2D.OPEN;
  }

	/** Uses Graphics2D to create and draw the arc.
	@param Graphics2D use to draw the arc
	@param GdiState used to retrieve attributes imported from the gdi functions
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState)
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
}
