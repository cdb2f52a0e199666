/*
 * Walks the vertices of a FloatPolygon as path segments: the first vertex gives a moveto, later
 * ones give linetos, and one close segment follows. Callers loop through isDone, currentSegment
 * and next, with index shared among them.
 */
package com.melrolin.util.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/** <p>A PathIterator over the points of a {@link FloatPolygon}, ending with a close segment.</p>
*/
class PointsPathIterator implements PathIterator {
	final FloatPolygon source;
	FloatPolygon points;
	AffineTransform transform;
	int index;
	
	public PointsPathIterator(FloatPolygon source, FloatPolygon points, AffineTransform trans) {
		this.source = source;
		this.points = points;
		this.transform = trans;
	}

	public final int getWindingRule() {
		return PathIterator.WIND_EVEN_ODD;
	}

	public final boolean isDone() {
		// Uses ">" so index npoints still yields the close; with 3 points, indices 0 to 2 give
		// vertices, 3 gives close, and 4 ends.
		return index > points.npoints;
	}

	public final void next() {
		index++;
	}

	public final int currentSegment(float[] coords) {
		if (index >= points.npoints) {
			return PathIterator.SEG_CLOSE;
		} else {
			coords[0] = points.xpoints[index];
			coords[1] = points.ypoints[index];
			if (transform != null) {
				// Maps the single point in place within coords.
				transform.transform(coords, 0, coords, 0, 1);
			}
			return (index == 0) ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}
	}

	public final int currentSegment(double[] coords) {
		if (index >= points.npoints) {
			return PathIterator.SEG_CLOSE;
		} else {
			coords[0] = points.xpoints[index];
			coords[1] = points.ypoints[index];
			if (transform != null) {
				transform.transform(coords, 0, coords, 0, 1);
			}
			return (index == 0) ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}
	}
}
