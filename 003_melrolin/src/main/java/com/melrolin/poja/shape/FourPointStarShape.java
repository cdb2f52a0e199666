/*
 * Builds a four-pointed star as an eight-vertex integer polygon. The tips sit at the edge
 * midpoints, and the inner vertices lie on the diagonals. Their position is found by intersecting
 * the main diagonal of a unit square with a quarter arc whose inset comes from the adjustable
 * parameter.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class FourPointStarShape extends ComputedShapeBase {

    static final double[] defaultRatios = {0.415, 0.41, 0.17, 0.18};

    final Shape createShape() {

        float ratio = getScaledParam(0, 0.375f);

        return buildFourPointStar(width, height, ratio);
    }

    static final Shape buildFourPointStar(float width, float height, float corner) {

        double[] x = new double[8];
        double[] y = new double[8];

        // The arc covers 90 to 180 degrees of an ellipse inset by `corner` on each side of the
        // unit square and is flattened to 1e-5. Its first crossing with the diagonal gives the
        // inner vertex fraction.
        Point2D result = ShapeUtil.firstIntersection(new Line2D.Float(0, 0, 1.0f, 1.0f), new Arc2D.Float(corner, corner, 1.0f - 2 * corner, 1.0f - 2 * corner, 90, 90,
                Arc2D.OPEN).getPathIterator(null, 1e-5));

        int n = 0;

        // If the diagonal never meets the arc, a fixed fraction is used instead.
        double ratio = (result != null) ? result.getX() : 0.4116;

        // Vertices go clockwise from the left tip, alternating between tips and inner vertices.
        x[n] = 0;
        y[n++] = 0.5;

        x[n] = ratio;
        y[n++] = ratio;

        x[n] = 0.5;
        y[n++] = 0;

        x[n] = 1.0 - ratio;
        y[n++] = ratio;

        x[n] = 1;
        y[n++] = 0.5;

        x[n] = 1.0f - ratio;
        y[n++] = 1.0f - ratio;

        x[n] = 0.5;
        y[n++] = 1;

        x[n] = ratio;
        y[n++] = 1.0f - ratio;

        // Scaling to the box and rounding snaps each vertex to whole pixels; for example, a ratio
        // of 0.4 in a box 100 wide puts the inner vertices at x 40 and 60.
        int[] ix = DataReader.roundToInts(DataReader.scaleDoubles(x, width));
        int[] iy = DataReader.roundToInts(DataReader.scaleDoubles(y, height));

        return new Polygon(ix, iy, ix.length);
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
