package com.melrolin.animation;

import java.awt.geom.Point2D;

/** A point of a motion path that the shape is aligned to (the first and last of the path). */
public class PointWrapper extends Point2D.Double {

	public PointWrapper(Point2D point) {
		// The coordinates are copied, so later changes to the given point do not move this one.
		super(point.getX(), point.getY());
	}
}
