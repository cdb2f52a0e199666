/*
 * Builds an open elbow connector from (0,0) to (w,h) whose two bends come from parameters 0 and 1,
 * and turns each end decoration to match the leg it sits on.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * An "elbow" shape.
 * 
 * @see Shape
 */
public class ElbowConnectorShape extends BorderedShape {

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createPath(float x, float y, float w, float h) {
		// The bends scale by the width and height fields, not by w and h; if parameter 0 yields
		// 0.5 and width is 200, the middle leg sits at x 100.
		float ds0 = getScaledParam(0, 0.500F);
		float dim0 = getScaledParam(1, 25.0F / height + 1.000F);
		float dxp0 = ds0 * width;
		float dyp0 = dim0 * height;

		GeneralPath retval = new GeneralPath();
		retval.moveTo(0, 0);
		retval.lineTo(dxp0, 0);
		retval.lineTo(dxp0, dyp0);
		retval.lineTo(w, dyp0);
		retval.lineTo(w, h);

		return retval;
	}

	@Override
	final double computeAngle(Shape s, boolean start) {
		double retval;
		float dx = getScaledParam(0, 1 / 2.0F);
		float dy = getScaledParam(1, 25.0F / height + 1);

		// A value within 0.025 of its end means that leg has collapsed, so the neighbouring leg
		// decides the angle.
		if (!start) {
  			if (Math.abs(dx) < 0.025) {
  				if (Math.abs(dy) < 0.025) {
  					retval = -Math.PI / 2;
  				} else if (dy < 0) {
  					retval = Math.PI;
  				} else {
  					retval = 0;
  				}
  			} else {
  				if (dx < 0) {
  					retval = Math.PI / 2;
  				} else {
  					retval = -Math.PI / 2;
  				}
  			}
		} else {
  			if (Math.abs(dy - 1) < 0.025) {
  				if (Math.abs(dx - 1) < 0.025) {
  					retval = Math.PI;
  				} else if (dx < 1) {
  					retval = Math.PI / 2;
  				} else {
  					retval = -Math.PI / 2;
  				}
  			} else {
  				if (dy < 1) {
  					retval = Math.PI;
  				} else {
  					retval = 0;
  				}
  			}
		}

		return retval;
	}

}
