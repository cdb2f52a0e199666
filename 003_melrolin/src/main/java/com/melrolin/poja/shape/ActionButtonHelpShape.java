/*
 * Builds a framed button carrying a two-part glyph that is designed in unit coordinates and mapped
 * into the frame interior. initShapes allocates seven slots, fills the frame through fillFrame and
 * then runs onBoundsChanged, which recomputes slots 5 and 6 for the current size. indexIterator
 * draws both glyph parts after FramedShape.drawOrder.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonHelpShape extends FramedShape {

    static final double[] ratios = {
            0.063,
            0.063,
            0.875,
            0.875,};

    @Override
    final void initShapes() {
        parts = new Shape[7];
        fillFrame(parts, width, height);
        onBoundsChanged(width, height);
    }

    @Override
    public final void onBoundsChanged(float width, float height) {
        float factor = inset(width, height);

        float dx0 = offsetX(width, height);
        float dy0 = offsetY(width, height);

        AffineTransform xForm = AffineTransform.getScaleInstance(factor, factor);
        // preConcatenate makes the translation apply after the scale, so (u, v) maps to (factor *
        // u + dx0, factor * v + dy0). With factor 50, dx0 10 and dy0 12, the start point (0.217,
        // 0.289) lands at (20.85, 26.45). Using one factor on both axes keeps the glyph's
        // proportions whatever the frame's aspect.
        xForm.preConcatenate(AffineTransform.getTranslateInstance(dx0, dy0));

        // glyph in unit coordinates: hooked stroke, then a dot below it
        GeneralPath generalPath = new GeneralPath();
        generalPath.moveTo(0.217f, 0.289f);
        generalPath.lineTo(0.360f, 0.289f);

        generalPath.quadTo(
                0.392f, 0.152f,
                0.510f, 0.146f);
        generalPath.quadTo(
                0.644f, 0.171f,
                0.644f, 0.289f);

        generalPath.curveTo(
                0.665f, 0.476f,
                0.470f, 0.308f,
                0.432f, 0.587f);
        generalPath.lineTo(0.432f, 0.749f);
        generalPath.lineTo(0.573f, 0.749f);
        generalPath.lineTo(0.573f, 0.587f);
        generalPath.curveTo(
                0.644f, 0.405f,
                0.735f, 0.613f,
                0.787f, 0.289f);

        generalPath.quadTo(
                0.775f, 0.037f,
                0.503f, 0.003f);
        generalPath.quadTo(
                0.243f, 0.037f,
                0.217f, 0.289f);

        parts[5] = xForm.createTransformedShape(generalPath);

        // The dot spans x 0.398 to 0.606 and y 0.787 to 1.002, just below the stroke's lowest
        // point at 0.749. It uses the same transform, so both parts stay aligned at any size.
        Shape ellipse = new Ellipse2D.Float(0.398f, 0.787f, 0.208f, 0.215f);
        parts[6] = xForm.createTransformedShape(ellipse);
    }

    @Override
    final Iterator indexIterator() {
        if (indexList == null) {
            indexList = new LinkedList(FramedShape.drawOrder);
            indexList.add(new Integer(5));
            indexList.add(new Integer(6));
            indexList = Collections.unmodifiableList(indexList);
        }
        return indexList.iterator();
    }

    private static List indexList = null;

    @Override
    public final double[] getRatios() {
        return ratios;
    }

}
