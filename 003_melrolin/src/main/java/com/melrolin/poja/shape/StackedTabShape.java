/*
 * Draws three copies of one tab outline, stepped diagonally. buildTabPath makes a tab sized 0.86
 * by 0.83 of the box, and initShapes places copies so part 0 sits top right and part 2 bottom
 * left.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class StackedTabShape extends CompositeShape {
    static final double[] defaults = {
        0.0, 0.15000000089406967d, 0.875, 0.6929999991059304d };

    @Override
    final void initShapes() {
        float ox = width * 0.86f;
        float oy = height * 0.83f;
        parts = new Shape[3];
        GeneralPath path = buildTabPath(ox, oy);
        // Steps of 0.07 width and 0.085 height keep every copy inside the box: part 0 ends at 0.14
        // + 0.86 = 1.0 of the width and part 2 at 0.17 + 0.83 = 1.0 of the height.
        AffineTransform aft = AffineTransform.getTranslateInstance(2 * width * 0.07f, 0);
        parts[0] = path.createTransformedShape(aft);
        aft = AffineTransform.getTranslateInstance(width * 0.07f, height * 0.085f);
        parts[1] = path.createTransformedShape(aft);
        aft = AffineTransform.getTranslateInstance(0, 2 * height * 0.085f);
        parts[2] = path.createTransformedShape(aft);
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }

    private static GeneralPath buildTabPath(float ox, float oy) {
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(ox, 0);
        path.lineTo(ox, 0.803f * oy);
        path.curveTo(0.640f * ox, 0.8f * oy, 0.506f * ox, 1 * oy, 0.273f * ox, 1 * oy);
        path.quadTo(0.106f * ox, 1.0f * oy, 0, 0.926f * oy);
        path.closePath();
        return path;
    }
}
