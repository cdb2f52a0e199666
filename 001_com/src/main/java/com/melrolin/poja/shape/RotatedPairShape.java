/*
 * Unions a sixteen-point sunburst with a copy of itself turned 11.25 degrees about its centre, all
 * worked at a fixed 1000 by 1000 size. It then scales the result to the box and shifts it so its
 * bounds start at the origin.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class RotatedPairShape extends ComputedShapeBase {

    static final double[] margins = {
        0.233, 0.233, 0.533, 0.534 };

	@Override
	final Shape createShape() {
	    float peak = getScaledParam(0, 0.125f);
		return unionRotated(width, height, peak);
    }
    
    private final static  Shape unionRotated(
        float w, 
        float h, 
        float peak) {
        Shape pair1 = SixteenPointStarShape.createSunburst(1000, 1000, peak);
        Rectangle2D bnds = pair1.getBounds2D();
        AffineTransform ti = new AffineTransform();
        double az = 90f/8f;
        ti.rotate(Math.toRadians(az), bnds.getCenterX(), bnds.getCenterY());
        Shape other = ti.createTransformedShape(pair1);
        
        Area a1 = new Area(pair1);
        a1.add(new Area(other));
        
        // For a 200 by 100 box the scale factors are 0.2 and 0.1.
        AffineTransform s = AffineTransform.getScaleInstance(w / 1000d, h / 1000d); 
        Shape a2 = s.createTransformedShape(a1);
        
        Rectangle2D b2 = a2.getBounds2D();
        // Removes any offset left by the rotation or by the sunburst's own bounds, so the shape's
        // top-left corner lands on 0, 0.
        AffineTransform t = AffineTransform.getTranslateInstance(-b2.getX(), -b2.getY()); 
        return t.createTransformedShape(a2);
    }

	@Override
	public final double[] getRatios() {
		return margins;
	}

}
