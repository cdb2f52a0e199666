package com.melrolin.common;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

/**
 * The radial gradient of MultiGradientPaint (type 11): the colors run from the start point (the
 * centre) out to the distance of the end point; fractions are on the 0..100000 scale that
 * RasterGradientPaint uses (null: first color at the centre, last at the rim). The pixels come
 * from the JDK's RadialGradientPaint.
 */
public class RadialGradientContext implements PaintContext {

    private final PaintContext context;

    public RadialGradientContext(ColorModel cm, Point2D.Double start, Point2D.Double end,
            AffineTransform xform, Color[] colors, double[] fractions) {
        int n = colors.length;
        float[] f = new float[n];
        for (int i = 0; i < n; i++) {
            // Given fractions are scaled from 0..100000 to 0..1. Missing ones are spread evenly,
            // so 3 colours with no fractions give 0, 0.5 and 1.
            float v = (fractions != null && i < fractions.length)
                    ? (float) (fractions[i] / 100000.0) : (n == 1 ? 0f : (float) i / (n - 1));
            v = Math.max(0f, Math.min(1f, v));
            // the JDK wants strictly increasing stops
            if (i > 0 && v <= f[i - 1]) {
                // A repeated or falling stop is nudged just past the previous one, but never above
                // 1.
                v = Math.min(1f, f[i - 1] + 1e-6f);
            }
            f[i] = v;
        }
        // Stops pressed against 1 are walked back from the end so that each one stays below the
        // next. For example, 1, 1 becomes 1 - 1e-6, 1.
        for (int i = n - 1; i > 0 && f[i] <= f[i - 1]; i--) {
            f[i - 1] = f[i] - 1e-6f;
        }
        Color[] c = colors;
        // A single colour becomes two equal stops at 0 and 1, because the gradient takes at least
        // two colours.
        if (n == 1) {
            f = new float[] { 0f, 1f };
            c = new Color[] { colors[0], colors[0] };
        }
        // Start and end at the same point still give a small positive radius, which
        // RadialGradientPaint requires.
        float radius = (float) Math.max(1e-3, start.distance(end));
        RadialGradientPaint paint = new RadialGradientPaint(start, radius, f, c,
                MultipleGradientPaint.CycleMethod.NO_CYCLE);
        // The context is built once here, and the methods below only forward to it.
        context = paint.createContext(cm, new Rectangle(), new Rectangle(), xform,
                new RenderingHints(null));
    }

    public final void dispose() {
        context.dispose();
    }

    public final ColorModel getColorModel() {
        return context.getColorModel();
    }

    public final Raster getRaster(int x, int y, int w, int h) {
        return context.getRaster(x, y, w, h);
    }
}
