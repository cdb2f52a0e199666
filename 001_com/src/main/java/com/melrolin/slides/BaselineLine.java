package com.melrolin.slides;

import java.awt.geom.Point2D;

import com.melrolin.misc.SlideWriter;

/*
 * BaselineLine - a sequence of glyph elements that snaps to a common
 * baseline while all of them share one.
 */
class BaselineLine
extends ElementGroup
{
	Double baseline = null;
	boolean useBaseline = true;

	public BaselineLine(SlideWriter context) {
		super(context);
	}

	public final Point2D getCenter() {
		Point2D position = super.getCenter();
		// The baseline overrides only the y coordinate, and only while every glyph shares it.
		if (useBaseline && (baseline != null)) {
			position.setLocation(position.getX(), baseline.doubleValue());
		}
		return position;
	}
}
