/*
 * Builds a framed button whose extra part is a triangle pointing right. initShapes allocates six
 * slots, lets fillFrame populate the frame, then calls onBoundsChanged, which rebuilds only slot 5
 * from the current size. indexIterator appends 5 to FramedShape.drawOrder, so the triangle is
 * drawn after the frame.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonForwardNextShape extends FramedShape {

    static final double[] ratios = {
            0.144,
            0.15,
            0.712,
            0.7,};

    @Override
    final void initShapes() {
        parts = new Shape[6];
        fillFrame(parts, width, height);
        onBoundsChanged(width, height);
    }

    @Override
    public final void onBoundsChanged(float width, float height) {
        float frame = offsetX(width, height);
        float length = offsetY(width, height);
        // The vertices are (frame, length), (frame, height - length) and (width - frame, height /
        // 2). For 100 by 80 with insets 10 and 8 that gives (10,8), (10,72) and (90,40).
        parts[5] = new FloatPolygon(
                new float[]{frame, frame, width - frame},
                new float[]{length, height - length, height / 2},
                3);
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

    private static List indexList = null;

    @Override
    final Iterator indexIterator() {
        if (indexList == null) {
            indexList = new LinkedList(FramedShape.drawOrder);
            indexList.add(new Integer(5));
            indexList = Collections.unmodifiableList(indexList);
        }
        return indexList.iterator();
    }

}
