package com.melrolin.util.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** <p>A delegating {@link Shape} wrapper around a {@link GeneralPath} that lets a caller add segments to the wrapped path.</p>
*/
public class MutablePath implements Shape, Cloneable {

	/**
	 * All Shape queries delegate to this path; it is never null after construction.
	 */
	private GeneralPath	path;

	/** <p>Creates an empty path.</p>
	*/
	public MutablePath() {
		this.path = new GeneralPath();
	}

	/** <p>Creates an empty path using the given winding rule.</p>
	*/
	public MutablePath(int windingRule) {
		this.path = new GeneralPath(windingRule);
	}

	/** <p>Creates a new MutablePath from another Shape object.</p>
	*/
	public MutablePath(Shape s) {
		// The source shape's segments are copied into a new GeneralPath.
		this.path = new GeneralPath(s);
	}

	/** <p>Clones a GeneralPath into a new MutablePath.</p>
	*/
	public MutablePath(GeneralPath gp) {
		// The given path is cloned, so later changes to it do not affect this object.
		this.path = (GeneralPath)gp.clone();
	}

	/** Returns the bounds. 
	* @return the bounds
	* @see java.awt.Shape#getBounds
	*/
	public final Rectangle getBounds() {
		// Bounds come from the flattened outline, so curve control points outside the curve do not
		// enlarge them.
		return ShapeUtils.flattenShape(this).getBounds();
	}

	/** Returns double precision bounds.
	* @return the bounds
	* @see java.awt.Shape#getBounds2D
	*/
	public final Rectangle2D getBounds2D() {
		return ShapeUtils.flattenShape(this).getBounds2D();
	}
	
	/** <p>Adds a path iterator to this path's elements. This method is used to copy another path object into this one.</p>
	*/
	public final void appendPath(PathIterator p, boolean connect) {
		// With connect true, an initial moveto in the appended path becomes a lineto joining the
		// current point.
		path.append(p, connect);
	}

	/** Generates a clone of this object.
	* @return a clone of this object
	*/
	public final Object clone() {
		// The constructor clones the wrapped path, so the copy is independent of this one.
		MutablePath mp = new MutablePath(this.path);
		return mp;
	}

	/** <p>Closes the current sub-path. This method has no operation if this path is closed.</p>
	*/
	public final void closePath() {
		path.closePath();
	}

	/** <p>Tests if the specified point is inside this path.</p>
	*/
	public final boolean contains(double x, double y) {
		return path.contains(x, y);
	}

	/** <p>Tests if the specified rectangular area is inside this path.</p>
	*/
	public final boolean contains(double x, double y, double w, double h) {
		return path.contains(x, y, w, h);
	}

	/** <p>Tests if the specified point is inside this path.</p>
	*/
	public final boolean contains(Point2D p) {
		return path.contains(p);
	}

	/** <p>Tests if the specified rectangular area is inside this path.</p>
	*/
	public final boolean contains(Rectangle2D r) {
		return path.contains(r);
	}

	/** <p>Adds a curved segment to this path.</p>
	*/
	public final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		path.curveTo(x1, y1, x2, y2, x3, y3);
	}

	/** <p>Returns a path iterator for this path.</p>
	*/
	public final PathIterator getPathIterator(AffineTransform at) {
		return path.getPathIterator(at);
	}

	/** <p>Returns a path iterator for this path.</p>
	*/
	public final PathIterator getPathIterator(AffineTransform at, double flatness) {
		return path.getPathIterator(at, flatness);
	}

	/** <p>Tests if the given rectangular area intersects the interior of this path.</p>
	*/
	public final boolean intersects(double x, double y, double w, double h) {
		return path.intersects(x, y, w, h);
	}

	/** <p>Tests if the given rectangular area intersects the interior of this path.</p>
	*/
	public final boolean intersects(Rectangle2D r) {
		return path.intersects(r);
	}

	/** <p>Adds a line segment to this path.</p>
	*/
	public final void lineTo(float x, float y) {
		path.lineTo(x, y);
	}

	/** <p>Starts a new sub-path for this path at the specified coordinate.</p>
	*/
	public final void moveTo(float x, float y) {
		path.moveTo(x, y);
	}
}
