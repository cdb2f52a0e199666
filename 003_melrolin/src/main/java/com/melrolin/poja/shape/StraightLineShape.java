package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A straight line from corner to corner.
 * 
 * @see Shape
 */
public class StraightLineShape extends BorderedShape {

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createPath(float x, float y, float w, float h) {
		GeneralPath retval = new GeneralPath();
		retval.moveTo(0, 0);
		retval.lineTo(w, h);
		return retval;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	final double computeAngle(Shape s, boolean start) {
		double retval;
		// slope angle of the diagonal, turned by a quarter turn
		retval = Math.atan((double)height / width) + Math.PI / 2;
		// The start end points the opposite way, half a turn from the far end.
		if (!start) {
			retval -= Math.PI;
		}
		return retval;
	}

}
