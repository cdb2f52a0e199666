package com.melrolin.util.geom;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** <p>A closed polygon with float coordinates, the float counterpart of {@link java.awt.Polygon}.</p>
*/
public class FloatPolygon implements Shape, Cloneable {
	/** Number of points in use. */
	public int npoints;
	/** X coordinates; only the first npoints entries are used. */
	public float[] xpoints;
	/** Y coordinates; only the first npoints entries are used. */
	public float[] ypoints;

	/** <p>Creates an empty polygon.</p>
	*/
	public FloatPolygon() {
		this.xpoints = new float[4];
		this.ypoints = new float[4];
	}

	/** <p>Creates a polygon from the first n points of the given arrays (the arrays are copied).</p>
	*/
	public FloatPolygon(float[] xpoints, float[] ypoints, int npoints) {
		// Both arrays must hold npoints entries before anything is copied.
		if (npoints > xpoints.length || npoints > ypoints.length) {
			throw new IndexOutOfBoundsException("npoints > xpoints.length || npoints > ypoints.length");
		}
		if (npoints < 0) {
			throw new NegativeArraySizeException("npoints < 0");
		}
		this.npoints = npoints;
		// The arrays get at least one slot even for zero points.
		this.xpoints = new float[Math.max(npoints, 1)];
		this.ypoints = new float[Math.max(npoints, 1)];
		System.arraycopy(xpoints, 0, this.xpoints, 0, npoints);
		System.arraycopy(ypoints, 0, this.ypoints, 0, npoints);
	}

	/** <p>Creates a polygon from the first n points of the given double arrays.</p>
	*/
	public FloatPolygon(double[] xpoints, double[] ypoints, int npoints) {
		this(toFloats(xpoints, npoints), toFloats(ypoints, npoints), npoints);
	}

	private static float[] toFloats(double[] d, int n) {
		// Clamps n to the array, so a short array makes the main constructor throw
		// IndexOutOfBoundsException and a negative n makes it throw NegativeArraySizeException.
		float[] f = new float[Math.min(Math.max(n, 0), d.length)];
		for (int i = 0; i < f.length; i++) f[i] = (float)d[i];
		return f;
	}

	/** <p>Appends a point.</p>
	*/
	public void addPoint(float x, float y) {
		if (npoints >= xpoints.length) {
			// Capacity doubles, with a minimum of 4: 4, 8, 16 and so on.
			int len = Math.max(npoints * 2, 4);
			float[] nx = new float[len];
			float[] ny = new float[len];
			System.arraycopy(xpoints, 0, nx, 0, npoints);
			System.arraycopy(ypoints, 0, ny, 0, npoints);
			xpoints = nx;
			ypoints = ny;
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
	}

	/** <p>Moves every point by dx, dy.</p>
	*/
	public void translate(float dx, float dy) {
		for (int i = 0; i < npoints; i++) {
			xpoints[i] += dx;
			ypoints[i] += dy;
		}
	}

	/** <p>Returns an integer {@link Polygon} with the points rounded.</p>
	*/
	public Polygon toPolygon() {
		int[] x = new int[npoints];
		int[] y = new int[npoints];
		for (int i = 0; i < npoints; i++) {
			x[i] = Math.round(xpoints[i]);
			y[i] = Math.round(ypoints[i]);
		}
		return new Polygon(x, y, npoints);
	}

	/** <p>Returns the first point, or the origin for an empty polygon.</p>
	*/
	public Point2D getStartPoint() {
		if (npoints == 0) return new Point2D.Float();
		return new Point2D.Float(xpoints[0], ypoints[0]);
	}

	private Path2D toPath() {
		// The path uses the even-odd rule, so overlapping loops of one polygon make holes.
		Path2D.Float p = new Path2D.Float(Path2D.WIND_EVEN_ODD);
		p.append(getPathIterator(null), false);
		return p;
	}

	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	public Rectangle2D getBounds2D() {
		// An empty polygon has zero-size bounds at the origin.
		if (npoints == 0) return new Rectangle2D.Float();
		float minX = xpoints[0], maxX = xpoints[0], minY = ypoints[0], maxY = ypoints[0];
		for (int i = 1; i < npoints; i++) {
			minX = Math.min(minX, xpoints[i]);
			maxX = Math.max(maxX, xpoints[i]);
			minY = Math.min(minY, ypoints[i]);
			maxY = Math.max(maxY, ypoints[i]);
		}
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
	}

	public boolean contains(double x, double y) {
		// Each test builds a new path, so it sees the current points without any caching.
		return toPath().contains(x, y);
	}

	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	public boolean intersects(double x, double y, double w, double h) {
		return toPath().intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean contains(double x, double y, double w, double h) {
		return toPath().contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return new PointsPathIterator(this, this, at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// Flatness is ignored: the path holds only straight segments.
		return getPathIterator(at);
	}

	@Override
	public Object clone() {
		// The copy holds only the first npoints points, not the spare capacity.
		return new FloatPolygon(xpoints, ypoints, npoints);
	}
}
