/*
 * Supplies a PathIterator over a polygon's point arrays. It emits each point in order, mapped
 * through an optional AffineTransform, and then one closing segment. The index field is the only
 * state that changes, and only next() advances it.
 */
package com.melrolin.util.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

	/**
	 * Walks the points of a FloatPolygon as one closed polygon: a move to point 0, a line to each
	 * later point, then a single close.
	 */
	class PathSegmentIterator implements PathIterator {
		
		FloatPolygon path;
		AffineTransform transform;
		int index;
		final FloatPolygon source;

		public PathSegmentIterator(FloatPolygon source, FloatPolygon path, AffineTransform transform) {
			this.source = source;
			this.path = path;
			this.transform = transform;
		}

		public final int getWindingRule() {
			return WIND_EVEN_ODD;
		}
		
		public final boolean isDone() {
			// Runs one step past the last point so that index == npoints yields the close. With
			// npoints 3 the segments are MOVETO, LINETO, LINETO, CLOSE, and the walk ends at index
			// 4. With zero points the only segment is a close.
			return index > path.npoints;
		}
		
		public final void next()
		{
			index++;
		}
		
		public final int currentSegment(float[] coords) {
			if (index >= path.npoints) return PathIterator.SEG_CLOSE;
			coords[0] = path.xpoints[index];
			coords[1] = path.ypoints[index];
			// The transform maps the single point at offset 0 of coords in place. A null transform
			// leaves the raw coordinates.
			if (transform!=null) transform.transform(coords,0,coords,0,1);
			return (index==0) ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}
		public final int currentSegment(double[] coords) {
			if (index >= path.npoints) return PathIterator.SEG_CLOSE;
			coords[0] = path.xpoints[index];
			coords[1] = path.ypoints[index];
			if (transform!=null) transform.transform(coords,0,coords,0,1);
			return (index==0) ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}
	};
