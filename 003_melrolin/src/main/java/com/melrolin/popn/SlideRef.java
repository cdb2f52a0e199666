package com.melrolin.popn;

import com.melrolin.jacob.mso.powerpoint.Shape2;

class SlideRef
{
	final PowerPointExporter outer;
	int              index;
	Shape2     slide;
	
	SlideRef(PowerPointExporter outer, Shape2 slide, int index)
	{
		this.outer = outer;
		this.slide = slide;
		this.index = index;
	}
	
	final Shape2 getSlide()
	{
		return slide;
	}
};
