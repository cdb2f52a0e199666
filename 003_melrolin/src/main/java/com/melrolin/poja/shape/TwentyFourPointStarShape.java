/*
 * Builds a twenty-four-point star from three overlapping copies of the eight-point star at 0, 15
 * and 30 degrees, unioned as Areas. The star is built at 1000 by 1000, scaled to width by height,
 * then shifted so its bounding box starts at the origin. createShape passes the dip parameter
 * straight through.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class TwentyFourPointStarShape extends ComputedShapeBase {

    static final double[] ratios = {
            0.233,
            0.233,
            0.533,
            0.534,};

    @Override
    final Shape createShape() {
        float dip = getScaledParam( 0, 0.125f );
        return createRotatedShape( width, height, dip );
    }

    private static final Shape createRotatedShape(float width, float height,
                                                  float dip) {
        Shape trShape = EightPointStarShape.buildStarShape(1000.0f, 1000.0f, dip);
        Rectangle2D bounds = trShape.getBounds2D();
        // Rotating about the star's own centre keeps the copies concentric, so their points
        // interleave instead of drifting apart.
        Shape trShape2 =
                AffineTransform.
                        getRotateInstance(
                        Math.toRadians(15),
                        bounds.getCenterX(), bounds.getCenterY()).
                        createTransformedShape(trShape);
        Shape trShape3 =
                AffineTransform.
                        getRotateInstance(
                        Math.toRadians(30),
                        bounds.getCenterX(), bounds.getCenterY()).
                        createTransformedShape(trShape);
        Area trShapeArea = new Area(trShape);
        trShapeArea.add(new Area(trShape2));
        trShapeArea.add(new Area(trShape3));
        trShape = AffineTransform.getScaleInstance(width / 1000.0, height / 1000.0).
                createTransformedShape(trShapeArea);
        // The bounds are read again after scaling because the union need not start at the origin;
        // translating by minus its corner moves it there.
        bounds = trShape.getBounds2D();
        trShape = AffineTransform.
                getTranslateInstance(-bounds.getX(), -bounds.getY()).
                createTransformedShape(trShape);
        return trShape;
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

}
