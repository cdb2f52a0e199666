/*
 * Draws a horizontal scroll as five parts: the sheet, the rolled left end, a top right ellipse, a
 * curl under it and a small curl on the left roll. One GeneralPath is built, copied into a part
 * and reset for the next, and pickItem fills the sheet, the left roll and the right curl while the
 * other parts get a darker outline colour.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import com.melrolin.slides.FillPaint;

public class HorizontalScrollShape extends CompositeShape {
    static final double[] defaults = { 0.125, 0.125, 0.813, 0.75 };

    @Override
    final void initShapes() {
        float W = width;
        float H = height;
        parts = new Shape[5];
        GeneralPath path = new GeneralPath();
        path.moveTo(0.9492f * W, 0.1119f * H);
        path.lineTo(0.0508f * W, 0.1119f * H);
        path.quadTo(0.0127f * W, 0.1233f * H, 0, 0.1575f * H);
        path.lineTo(0, 0.8881f * H);
        path.lineTo(0.9492f * W, 0.8881f * H);
        path.quadTo(0.9924f * W, 0.8813f * H, W, 0.8425f * H);
        path.lineTo(W, 0.0662f * H);
        path.quadTo(0.9924f * W, 0.105f * H, 0.9492f * W, 0.1119f * H);
        // The copy is taken before reset because the same path object is cleared and redrawn for
        // the next part.
        parts[0] = ShapeUtil.copy(path);

        path.reset();
        path.moveTo(0.0f, 0.1804f * H);
        path.lineTo(0.0f, 0.9543f * H);
        path.curveTo(0.0178f * W, 1.0160f * H, 0.1066f * W, 1.0160f * H, 0.1244f * W, 0.9543f * H);
        path.lineTo(0.1244f * W, 0.1804f * H);
        path.curveTo(0.1066f * W, 0.2420f * H, 0.0178f * W, 0.2420f * H, 0.0f, 0.1804f * H);
        parts[1] = ShapeUtil.copy(path);

        // Right end of the roll, 0.1244 of the width wide and 0.12 of the height tall, at the top.
        parts[2] = new Ellipse2D.Float(0.8782f * W, 0, 0.1244f * W, 0.12f * H);

        path.reset();
        path.moveTo(0.9391f * W, 0.1119f * H);
        path.lineTo(0.8756f * W, 0.1119f * H);
        path.lineTo(0.8756f * W, 0.0594f * H);
        path.curveTo(0.8807f * W, 0.0936f * H, 0.934f * W, 0.0936f * H, 0.9391f * W, 0.0594f * H);
        path.lineTo(0.9391f * W, 0.1119f * H);
        parts[3] = ShapeUtil.copy(path);

        path.reset();
        path.moveTo(0.0635f * W, 0.226f * H);
        path.curveTo(0.1015f * W, 0.226f * H, 0.1244f * W, 0.2009f * H, 0.1244f * W, 0.1667f * H);
        path.curveTo(0.1244f * W, 0.1347f * H, 0.0635f * W, 0.1347f * H, 0.0635f * W, 0.1667f * H);
        path.lineTo(0.0635f * W, 0.226f * H);
        parts[4] = ShapeUtil.copy(path);
    }

    @Override
    public final Object pickItem(int index, Color outlinePaint, FillPaint fillPaint) {
        Object result = null;
        switch (index) {
        case 0:
        case 1:
        case 3:
            result = fillPaint != null ? (Object)fillPaint : outlinePaint;
            break;
        // Indices 2 and 4 and any others fall here; with no outline paint they get null.
        default:
            result = outlinePaint != null ? outlinePaint.darker() : null;
        }
        return result;
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
