/*
 * Holds a shape found by findSlideRef, its 1-based position in the searched collection, and the
 * exporter that created it.
 */
package com.melrolin.popn;

import com.melrolin.jacob.mso.powerpoint.Shape;

class SlideRef
{
	final PowerPointExporter outer;
	int              index;
	Shape     slide;
	
	SlideRef(PowerPointExporter outer, Shape slide, int index)
	{
		this.outer = outer;
		this.slide = slide;
		this.index = index;
	}
	
	final Shape getSlide()
	{
		return slide;
	}
};
