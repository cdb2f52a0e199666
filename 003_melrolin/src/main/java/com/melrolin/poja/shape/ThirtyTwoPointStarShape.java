package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A sun shape made of two overlapping sunbursts.
 */
public class ThirtyTwoPointStarShape extends ComputedShapeBase {

    /**
     * This is a separate array with the same values as SixteenPointStarShape.params. getRatios
     * returns it itself, so writes through the result change it for all instances.
     */
    static final double[] defaultRatios = {0.233, 0.233, 0.533, 0.534};

    final Shape createShape() {

        // Parameter 0, default 0.125, is passed to the sunburst builder.
        float aspect = getScaledParam(0, 0.125f);

        return buildSunShape(width, height, aspect);
    }

    private static final Shape buildSunShape(float destWidth, float destHeight, float ratio) {
        // Built on a fixed 1000 by 1000 grid, then scaled to the target size.
        Shape shape = SixteenPointStarShape.createSunburst(1000, 1000, ratio);

        // The 11.25-degree turn below is 360 / 32, half the 22.5 degrees used inside
        // createSunburst, so the new points fall between the old ones.
        Rectangle2D bounds = shape.getBounds2D();

        // second copy rotated by 11.25 deg around the center
        Shape rotated = AffineTransform.getRotateInstance(Math.toRadians(11.25), bounds.getCenterX(), bounds.getCenterY()).createTransformedShape(shape);

        Area result = new Area(shape);

        result.add(new Area(rotated));

        // scale it to fill the whole rect
        Shape scaled = AffineTransform.getScaleInstance(destWidth / 1000.0, destHeight / 1000.0).createTransformedShape(result);

        // make the bounds start at zero
        bounds = scaled.getBounds2D();

        // Moves the outline so its bounds start at 0,0.
        return AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()).createTransformedShape(scaled);
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
