/*
 * Builds an eight-point polygon in unit space that alternates the box's edge midpoints with points
 * on its diagonals; the peak adjustment sets how far along the diagonals those points lie. The
 * points are then scaled to the box and turned into integer coordinates.
 */
package com.melrolin.poja.shape;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import com.melrolin.poja.StreamUtil;

public class WedgeShape extends AbstractPathShape {

	static final double[] margins =
		{ 0.415, 0.41, 0.17, 0.18 };

	@Override
	final Shape createShape() {
		float peak = getAdjustment(0, 0.375f);
		return createArcPolygon(width, height, peak);
    }
    
	final static Shape createArcPolygon(float w, float h, float peak) {
	    // where the diagonal meets the inset arc, with a fallback if it does not
        double leg = 0.4116;
        // The arc is the upper-left quarter of a circle of radius 0.5 - peak centred at (0.5,
        // 0.5), so the diagonal meets it at x = 0.5 - (0.5 - peak)/√2. For peak 0.375 that is
        // 0.4116, the same value as the fallback used when no intersection is returned.
        Point2D p1 = PathShapes.intersection(new Line2D.Float(0, 0, 1, 1), 
        	new Arc2D.Float(peak, peak, 1 - (peak * 2), 1 - (peak * 2), 90f, 90f, Arc2D.OPEN).getPathIterator(null, .00001));
        if (p1 != null) {
            leg = p1.getX();
        }
   
       double x0 = 0;
       double y0 = 0.5;
       double x1 = leg;
       double y1 = leg;;
       double x2 = .5f;
       double y2 = 0;;
       double x3 = 1 - leg;
       double y3 = leg;
       double x4 = 1;
       double y4 = 0.5;
       double x5 = 1 - leg; 
       double y5 = 1 - leg;  
       double x6 = 0.5;
       double y6 = 1;
       double x7 = leg;
       double y7 = 1 - leg;
       
	   double[] px = { x0, x1, x2, x3, x4, x5, x6, x7 };
	   double[] py = { y0, y1, y2, y3, y4, y5, y6, y7 };
       // Polygon takes integer points, so the unit coordinates are scaled by width and height and
       // converted to ints.
       int[] ix = StreamUtil.toInts(StreamUtil.scale(px, w));
       int[] iy = StreamUtil.toInts(StreamUtil.scale(py, h));
       return new Polygon(ix, iy, ix.length);
	}

	@Override
	public final double[] getMargins() {
		return margins;
	}

}
