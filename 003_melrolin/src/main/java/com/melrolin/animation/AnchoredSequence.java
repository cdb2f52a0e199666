package com.melrolin.animation;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Keyframes whose location for any frame past the last one is a stored
 * end point.
 */
class AnchoredSequence extends Keyframes {

	Point2D endPoint;
	
	AnchoredSequence(List values, Point2D endPoint) {
		super(values);
		this.endPoint = endPoint;
	}
	
	@Override
	protected final Object getValue (Object key, int currentFrame) {
		// Frames past the end hold the stored end point, so the location does not fall back to the
		// default.
		if (key.equals(LOCATION) && currentFrame >= this.getFrameCount())
			return endPoint;
		return super.getValue(key, currentFrame);
	}

}
