/*
 * Builds a fixed outline that is straight along the top and right edges and curves round through
 * the lower left, each point a fraction of width or height; ShapeUtil.copy returns the result and
 * getRatios a constant box.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlagShape extends ComputedShapeBase {
    static final double[] defaults = { 0.144, 0.15, 0.712, 0.7 };

    @Override
    final Shape createShape() {
        GeneralPath path = new GeneralPath();
        path.moveTo(1.0f * width, 0.0f * height);
        path.lineTo(1.0f * width, 0.432f * height);
        path.curveTo(1.0f * width, 0.69f * height, 0.652f * width, 1.00f * height, 0.273f * width, 0.748f * height);
        path.curveTo(0.0f * width, 0.567f * height, 0.04f * width, 0.032f * height, 0.552f * width, 0.0f * height);
        path.lineTo(1.0f * width, 0.0f * height);
        return ShapeUtil.copy(path);
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
