/*
 * Describes a single straight segment from the top-left to the bottom-right corner of the
 * width-by-height box; getRatios hands out one fixed array shared by all instances.
 */
package com.melrolin.poja.shape;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DiagonalLineShape extends AbstractShape {
	final static double[] margins = { 
		0.144, 0.15, 0.712, 0.7 };
		
	@Override
	final void initShapes() {
	    Point2D.Float l = 
	        new Point2D.Float(0, 0);
		Point2D.Float h = 
			new Point2D.Float(width, height);
		GeneralPath p = new GeneralPath();
		p.moveTo(l.x, l.y);
		p.lineTo(h.x, h.y);
		shape = p;
	}	
	@Override
	public final double[] getRatios() {
		return margins;
	}

}
