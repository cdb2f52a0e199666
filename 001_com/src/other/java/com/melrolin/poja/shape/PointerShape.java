/*
 * Draws a downward arrow: a shaft from the top, inset s20 from each side, that widens at height
 * h80 into a head with its tip at the bottom centre. With adjustments 0.75 and 0.25 on a 100 by
 * 200 box, the head starts at y 150 and the shaft spans x 25 to 75.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PointerShape extends AbstractPathShape {

	static final double[] margins =
		{ 0.251, 0., 0.499, 0.875 };

	@Override
	final Shape createShape() {
       float h = height;
       float w = width; 
       float h80 = (getAdjustment(0, 0.75f) *
         h);
       float s20 = (getAdjustment(1, 0.25f) * w);
   
       GeneralPath p = new GeneralPath();
       p.moveTo((float)(w/2f), h);
       p.lineTo(0, h80);
       p.lineTo(s20, h80);
       p.lineTo(s20, 0);
       p.lineTo(w - s20, 0);
       p.lineTo(w - s20, h80);
       p.lineTo(w, h80);
       p.closePath();    
       return p;
	}

	@Override
	public final double[] getMargins() {
		return margins;
	}

}
