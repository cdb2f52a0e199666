/*
 * Traces a diamond whose corners sit at the midpoints of the box's four edges, starting from the
 * left midpoint, with every coordinate a fixed fraction of width or height; getRatios returns one
 * fixed array shared by all instances.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class DiamondShape extends ComputedShapeBase {
	
	static final double[] margins = 
		{ 0.25, 0.25, 0.5, 0.5 };

	@Override
	final Shape createShape() {
       GeneralPath path = new GeneralPath();
       path.moveTo(
       	0.0f * width, 
		0.5f * height);
       path.lineTo(
       	0.5f * width, 
		0.0f * height);
       path.lineTo(
       	1.0f * width, 
		0.5f * height);
       path.lineTo(
       	0.5f * width, 
		1.0f * height);
       path.lineTo(
       	0f * width, 
		0.5f * height);
       path.lineTo(
       	1f * width, 
		0.5f * height);
       return path;
	}
   
	@Override
	public final double[] getRatios() {
		return margins;
	}

}
