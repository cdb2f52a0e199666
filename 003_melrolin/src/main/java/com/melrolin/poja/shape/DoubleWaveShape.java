/*
 * Builds a wavy band: a closed path whose lower edge at 1 - centerHeight and upper edge at
 * centerHeight each carry two S-curves, drawn in the unit square and scaled to width by height.
 * createShape reads the two scaled parameters and hands them to a static builder that uses no
 * instance state.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class DoubleWaveShape extends ComputedShapeBase {

    static final double[] ratios = {
            0.000,
            0.130,
            1.000,
            0.740,};

    @Override
    final Shape createShape() {
        float centerHeight = getScaledParam(0, 0.0625f);
        float swayDisplacement = getScaledParam(1, 0.5f);
        return createWaveShape(width, height, centerHeight, swayDisplacement);
    }


    private static Shape createWaveShape(float width, float height,
                                         float centerHeight,
                                         float swayDisplacement) {

        // rampHeight sets the bulge of each curve: 0.2303 for centerHeight 0.0625. Each edge spans
        // 2 * waveRadius. For sway 0.5, x1 is 0 and x2 is 1, so both edges cross the full width.
        // For sway 0.6, waveRadius is 0.4 and x1 is 0.2, so the lower edge runs from 0.2 to 1.0
        // and the upper edge from 0.8 to 0, slanting the band.
        float rampHeight = centerHeight / 0.2f * 0.737f;
        float rampDisplacement = (float) Math.abs(((swayDisplacement - 0.5f) / 0.1) * 0.2f);
        float waveRadius = (1.0f - 2.0f * Math.abs(swayDisplacement - 0.5f)) / 2.0f;

        float x1, x2;
        if (swayDisplacement <= 0.5)
            x1 = 0;
        else
            x1 = rampDisplacement;
        x2 = 1.0f - x1;

        GeneralPath waveShape = new GeneralPath();
        waveShape.moveTo(x1, 1.0f - centerHeight);
        waveShape.curveTo(x1 + 0.333f * waveRadius, (1.0f - centerHeight) - rampHeight,
                x1 + 0.667f * waveRadius, (1.0f - centerHeight) + rampHeight,
                x1 + 1.0f * waveRadius, 1.0f - centerHeight);
        waveShape.curveTo(x1 + 1.333f * waveRadius, (1.0f - centerHeight) - rampHeight,
                x1 + 1.667f * waveRadius, (1.0f - centerHeight) + rampHeight,
                x1 + 2.0f * waveRadius, 1.0f - centerHeight);
        waveShape.lineTo(x2, centerHeight);
        waveShape.curveTo(x2 - 0.333f * waveRadius, centerHeight + rampHeight,
                x2 - 0.667f * waveRadius, centerHeight - rampHeight,
                x2 - 1.000f * waveRadius, centerHeight);
        waveShape.curveTo(x2 - 1.333f * waveRadius, centerHeight + rampHeight,
                x2 - 1.667f * waveRadius, centerHeight - rampHeight,
                x2 - 2.000f * waveRadius, centerHeight);
        waveShape.closePath();

        Shape s = AffineTransform.
                getScaleInstance(width, height).
                createTransformedShape(waveShape);

        return s;
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

}
