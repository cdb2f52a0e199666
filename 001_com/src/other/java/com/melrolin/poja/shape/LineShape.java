/*
 * Turns a line spanning the box into a filled outline. drawShape strokes a vertical segment as
 * long as the diagonal, cuts the marker holes, adds the markers, rotates the result, then resets
 * origin, width and height from the rotated bounds. createShape gives only the plain diagonal.
 */
package com.melrolin.poja.shape;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** 
 * A line built out of a stroke, defined by the
 * <code>BasicStroke</code> class, with optional markers at its start
 * and end. The finished shape is rotated to follow the line's direction.
 * @see ShapeFactory
 */

public class LineShape extends AbstractPathShape
	implements ShapeDefinitions {

	/**
	 * The shape to use at the start of the line.
	 */
	int startCap;
		
	/**
	 * The shape to use at the end of the line.
	 */
	int endCap;
			
	@Override
	final Shape createShape() {
		Point2D.Double l = 
			new Point2D.Double(0, 0);
		Point2D.Double h = 
			new Point2D.Double(width, height);
		return new Line2D.Double(l, h);    
	}
	
	public final boolean isClosed() {
		return false;
	}
	
	public final boolean isFilled() {
		return true;
	}
	
	public final void drawShape(
		int startMarker, 
		int x1, 
		int y1, 
		int endMarker, 
		int x2, 
		int y2, 
		int lineWidth,
		float[] dashArray,
		int dashPhase) {
		
			startCap = startMarker;
			endCap = endMarker;
		
			float strokeWidth = lineWidth;
			// Widths below 2, zero included, are raised to 1.3.
			if (lineWidth < 2) {
				strokeWidth = 1.3f;
			}
			
			// zero height would divide by zero
			double radians;
			if (height == 0) {
				radians = - Math.PI/2;
			} else {
				// For width 30 and height 40 this is -atan(0.75), about -0.644 radians, and dist
				// below is 50.
				radians = - Math.atan((double) width / (double) height);	
			}
			
			// markers
			Shape mark1 = ShapeFactory.createMarker(startMarker, x1, y1, lineWidth);
			 
			Shape mark2 = ShapeFactory.createMarker(endMarker, x2, y2, lineWidth);
			
			if (mark2 != null) {
				// The end marker is reversed here and later moved to the far end of the stroked
				// line.
				mark2 = PathShapes.reverse(mark2, 0f);
			}
			
			// actual line shape 
			double dist = Math.sqrt(width * width + height * height);
			Line2D line = new Line2D.Double(0, 0, 0, dist);
			Area route = null;

			// stroke
			BasicStroke stroke = new BasicStroke(
				strokeWidth, 
				BasicStroke.CAP_BUTT, 
				BasicStroke.JOIN_ROUND, 
				10,
				dashArray, 
				dashPhase);
				
			Shape strokedLine = stroke.createStrokedShape(line);

			route = new Area(strokedLine);
			
			// Holes are cut from the stroke before any marker is added, so they remove stroke
			// only, never marker.
			if (startMarker > 0) {
				Shape m1hole = ShapeFactory.createMarkerHole(
					startMarker,
					x1,
					y1,
					lineWidth);
				if (m1hole != null) {
					Area h1 = new Area(m1hole);
					route.subtract(h1);
				}
			}
			
			if (endMarker > 0) {
				Shape m2hole = ShapeFactory.createMarkerHole(
					endMarker,
					x2,
					y2,
					lineWidth);
					
				if (m2hole != null) {
					Shape m2holeZ = 
						PathShapes.reverse(m2hole, 0f);
					m2holeZ = 
						AffineTransform.getTranslateInstance(0, dist).createTransformedShape(m2holeZ);
					Area h2 = new Area(m2holeZ);
					route.subtract(h2);
				}
			}

			Rectangle2D bounds = route.getBounds2D();
			// Bottom of the stroke after the holes are cut; the end marker is placed at this y
			// rather than at dist.
			double ty2 = bounds.getY() + bounds.getHeight();
			
			if (startMarker > 0) {	
				route.add(new Area(mark1));
			}
		
			if (endMarker > 0) {
				AffineTransform t = new AffineTransform();
				t.setToTranslation(0, ty2);
				Shape m2 = t.createTransformedShape(mark2);
				route.add(new Area(m2));
			}

		    AffineTransform finalTransform = new AffineTransform();
		    finalTransform.rotate(radians);
		    route.transform(finalTransform);
		 	  
			if (route != null) {
			  this.outline = route;
			  normalizeBounds();
			  return;
			}
			
	}
	
	private void normalizeBounds() {
	    // The bounds offset is rounded to whole units, the outline is shifted by its negation
	    // through translateBy, and the origin absorbs the same amount. For bounds starting at x
	    // -12.4, bx is -12 and originX drops by 12. Width and height are then overwritten with the
	    // rounded rotated size.
	    Rectangle2D bounds = outline.getBounds2D();
	    int bx = (int) Math.round(bounds.getX());
	    int by = (int) Math.round(bounds.getY());
	    translateBy(-bx, -by);
	    originX += bx;
	    originY += by;
	    width = (int) Math.round(bounds.getWidth());
	    height = (int) Math.round(bounds.getHeight());
	}

}
