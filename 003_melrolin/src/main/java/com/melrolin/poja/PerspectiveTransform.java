package com.melrolin.poja;

import java.awt.geom.Point2D;

/**
 * A 2D projective (perspective) mapping, used to warp an outline from one quadrilateral onto
 * another.
 */
public final class PerspectiveTransform {
	/** Row-major 3x3 matrix. */
	private final double[] m;

	private PerspectiveTransform(double[] m) {
		this.m = m;
	}

	/** The mapping of the unit square (0,0) (1,0) (1,1) (0,1) onto the given quadrilateral. */
	private static double[] squareToQuad(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3) {
		// Both sums are zero only for a parallelogram, where the mapping is affine and the bottom
		// row stays 0 0 1.
		double dx3 = x0 - x1 + x2 - x3;
		double dy3 = y0 - y1 + y2 - y3;
		if (dx3 == 0.0 && dy3 == 0.0) {
			return new double[] { x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0.0, 0.0, 1.0 };
		}
		double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
		// A degenerate quadrilateral makes det zero, and the two divisions then give infinite or
		// NaN entries.
		double det = dx1 * dy2 - dx2 * dy1;
		double a13 = (dx3 * dy2 - dx2 * dy3) / det;
		double a23 = (dx1 * dy3 - dx3 * dy1) / det;
		return new double[] { x1 - x0 + a13 * x1, x3 - x0 + a23 * x3, x0,
				y1 - y0 + a13 * y1, y3 - y0 + a23 * y3, y0, a13, a23, 1.0 };
	}

	/**
	 * The adjoint is used in place of the inverse because a projective matrix is defined only up
	 * to scale, so the division by the determinant can be left out.
	 */
	private static double[] adjoint(double[] a) {
		return new double[] {
				a[4] * a[8] - a[5] * a[7], a[2] * a[7] - a[1] * a[8], a[1] * a[5] - a[2] * a[4],
				a[5] * a[6] - a[3] * a[8], a[0] * a[8] - a[2] * a[6], a[2] * a[3] - a[0] * a[5],
				a[3] * a[7] - a[4] * a[6], a[1] * a[6] - a[0] * a[7], a[0] * a[4] - a[1] * a[3] };
	}

	private static double[] multiply(double[] a, double[] b) {
		double[] r = new double[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
			}
		}
		return r;
	}

	/**
	 * Returns the transform that maps the quadrilateral (x0,y0)..(x3,y3) onto (x0p,y0p)..(x3p,y3p).
	 */
	public static PerspectiveTransform getQuadToQuad(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3,
			double x0p, double y0p, double x1p, double y1p,
			double x2p, double y2p, double x3p, double y3p) {
		double[] toSrc = squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3);
		double[] toDst = squareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p);
		// The order matters: the source quad is first mapped back to the unit square, then out to
		// the destination.
		return new PerspectiveTransform(multiply(toDst, adjoint(toSrc)));
	}

	/** Maps src and stores the result in dst (created when null), which is returned. */
	public Point2D transform(Point2D src, Point2D dst) {
		double x = src.getX(), y = src.getY();
		// w is the homogeneous divisor; a point where w is zero maps to infinite or NaN
		// coordinates.
		double w = m[6] * x + m[7] * y + m[8];
		double tx = (m[0] * x + m[1] * y + m[2]) / w;
		double ty = (m[3] * x + m[4] * y + m[5]) / w;
		// src is read in full before dst is written, so the same object may be passed as both.
		if (dst == null) dst = new Point2D.Double();
		dst.setLocation(tx, ty);
		return dst;
	}
}
