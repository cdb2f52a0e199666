/*
 * A Paint that fills with a gradient through several colours. The constructor checks and stores
 * the end points, colours and fractions. createContext hands these to a linear or a radial
 * context, chosen by the gradient type. Transparency is derived from the colours' alpha values.
 */
package com.melrolin.common;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class MultiGradientPaint implements Paint {
    Point2D.Double start;
    Point2D.Double end;

    Color[] colors;
    double[] fractions;

    int gradientType;

    public MultiGradientPaint(
            Point2D start,
            Point2D end,
            Color[] colors,
            double[] fractions,
            int gradientType) {
        // Every colour must be non-null. start and end are copied into new Point2D.Double objects,
        // while colors and fractions keep the caller's arrays.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == null) {
                throw new NullPointerException("Colors cannot be null");
            }
        }

        this.start = new Point2D.Double(
                Double.valueOf(start.getX()).doubleValue(),
                Double.valueOf(start.getY()).doubleValue());
        this.end = new Point2D.Double(
                Double.valueOf(end.getX()).doubleValue(),
                Double.valueOf(end.getY()).doubleValue());

        this.colors = colors;
        this.fractions = fractions;
        this.gradientType = gradientType;
    }

    public final PaintContext createContext(
            ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {

        PaintContext context = null;

        // Types 9, 10 and 13 share the linear context and type 11 is radial; any other value
        // prints a message and returns null.
        switch (gradientType) {
            // linear gradient types
            case 9:
            case 10:
            case 13:
                context = new RasterGradientPaint(cm, start, end, xform, colors, fractions);
                break;
            // radial gradient type
            case 11:
                context = new RadialGradientContext(cm, start, end, xform, colors, fractions);
                break;
            default:
                System.out.println("Invalid Type.");
        }

        return context;
    }

    public final int getTransparency() {
        // ANDing the alphas yields 255 only when every colour has alpha 255; e.g. 255 & 128 = 128
        // gives TRANSLUCENT. An empty colors array fails at index 0.
        int a = this.colors[0].getAlpha();
        for (int i = 1; i < this.colors.length; i++) {
            a = a & this.colors[i].getAlpha();
        }

        int result = Transparency.TRANSLUCENT;
        if (a == 255) {
            result = Transparency.OPAQUE;
        }

        return result;
    }
}
