/*
 * Draws a frame whose border thickness comes from one parameter.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;

public class FrameShape extends FramedShape {
    @Override
    final void initShapes() {
        parts = new Shape[5];
        float d = getScaledParam(0, 0.125f);
        fillFrame(parts, width, height, d);
    }

    @Override
    public final double[] getRatios() {
        float d = getScaledParam(0, 0.125f);
        // The inset uses the shorter side: with 0.125, width 200 and height 100 it is 12.5, so the
        // ratios are 0.0625, 0.125, 0.875 and 0.75.
        d = width < height ? d * width : d * height;
        double[] ratios = new double[4];
        ratios[0] = d / width;
        ratios[1] = d / height;
        ratios[2] = 1.0 - 2.0 * ratios[0];
        ratios[3] = 1.0 - 2.0 * ratios[1];
        return ratios;
    }
}
