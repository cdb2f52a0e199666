package com.melrolin.util.geom;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/** <p>An <code>AffineTransform</code> that overrides the default implementation of createTransformedShape; shapes that are not a <code>GeneralPath</code> are rebuilt as a {@link MutablePath}.</p>
*/
public class PathTransform extends AffineTransform {
	/** <p>Creates a new Shape object defined by the geometry of the specified Shape transformed by the Matrix defined by this <code>AffineTransform</code>.</p>
	* @param src	the Shape to transform.
	* @return	the resulting transformed Shape, or <code>null</code> if <code>src</code> is <code>null</code>.
	*/
	final public Shape createTransformedShape(Shape src) {
		Shape result = null;
		if (src != null) {
			if (src instanceof GeneralPath) {
				result = ((GeneralPath)src).createTransformedShape(this);
			} else {
				// The iterator already applies this transform, so the appended segments are in
				// destination coordinates.
				PathIterator pi = src.getPathIterator(this);
				MutablePath mp = new MutablePath(pi.getWindingRule());
				// The leading moveTo at the origin ensures the path is never empty before
				// appending; a source whose first segment is a moveto starts its own subpath after
				// it.
				mp.moveTo(0f, 0f);
				mp.appendPath(pi, false);
				result = mp;
			}
		}
		return result;
	}
}
