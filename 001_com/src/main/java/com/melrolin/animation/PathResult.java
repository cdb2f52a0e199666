package com.melrolin.animation;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Timeline of the locations along a path whose location past the last frame is the path's end
 * point (003 twin: AnchoredSequence).
 */
class PathResult extends Timeline {
	final Point2D endPoint;

	PathResult(List locations, Point2D endPoint) {
		super(locations);
		this.endPoint = endPoint;
	}

	@Override
	protected final Object getValue(Object track, int pathIndex) {
		// For the location track, any index at or past the frame count gives the end point. Other
		// tracks use the stored values.
		if (LOCATION.equals(track) && pathIndex >= getFrameCount())
			return endPoint;
		return super.getValue(track, pathIndex);
	}
}
