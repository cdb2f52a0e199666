/*
 * Stores one open path from the top-left corner to the opposite corner (`width`, `height`) as the
 * shape. `getRatios` returns a fixed shared array.
 */
package com.melrolin.poja.shape;

import java.awt.geom.GeneralPath;

/**
 * A plain line shape.
 *
 */
public class LineShape extends AbstractShape {

    static final double[] defaultRatios = {0.144, 0.150, 0.712, 0.700};

    final void initShapes() {
        GeneralPath result = new GeneralPath();

        result.moveTo(0, 0);
        result.lineTo(width, height);

        shape = result;
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
