/*
 * Builds a vertical double-arrow callout from the horizontal version's polygon, with height passed
 * before width. The polygon is turned a quarter turn and then moved back to the origin.
 */
package com.melrolin.poja.shape;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class UpDownArrowCalloutShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        float x0 = getScaledParam(0, 0.25f);
        float x2 = getScaledParam(1, 0.25f);
        float y0 = getScaledParam(2, 0.125f);
        float y2 = getScaledParam(3, 0.375f);

        // inverse
        Polygon polygon = LeftRightArrowCalloutShape.createPolygon(height, width, x0, x2, y0, y2);

        // rotate
        Shape shape = AffineTransform.getRotateInstance(Math.toRadians(90)).createTransformedShape(polygon);

        // origin
        Rectangle2D bounds = shape.getBounds2D();
        // The quarter turn maps (x, y) to (−y, x), so a polygon spanning x 0..a and y 0..b lands
        // on x −b..0 and y 0..a; shifting by the bounds' corner brings it back to x 0..b.
        shape = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()).createTransformedShape(shape);

        return shape;
    }

    static final  double[]  ratios = { 0d, 0.25d, 1d, 0.5d };

    @Override
    public final  double[]  getRatios()
    {
        return ratios;
    }
}
