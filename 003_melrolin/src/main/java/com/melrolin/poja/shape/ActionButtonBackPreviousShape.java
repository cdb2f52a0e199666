/*
 * Makes a framed button carrying a left-pointing triangle. initShapes fills the frame parts and
 * then calls onBoundsChanged, which rebuilds only the triangle in part 5, and indexIterator
 * appends 5 to the draw order.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.melrolin.util.geom.FloatPolygon;

public class ActionButtonBackPreviousShape extends FramedShape {
    static final double[] defaults = { 0.144, 0.15, 0.712, 0.7 };
    /**
     * Static, so every instance shares the list built on the first indexIterator call from
     * drawOrder as it was then.
     */
    private static List indexCache = null;

    @Override
    final void initShapes() {
        parts = new Shape[6];
        fillFrame(parts, width, height);
        onBoundsChanged(width, height);
    }

    @Override
    public final void onBoundsChanged(float newWidth, float newHeight) {
        float x = offsetX(newWidth, newHeight);
        float y = offsetY(newWidth, newHeight);
        // Tip at (x, newHeight / 2), base on newWidth - x.
        float[] xPoints = { newWidth - x, newWidth - x, x };
        float[] yPoints = { y, newHeight - y, newHeight / 2.0f };
        parts[5] = new FloatPolygon(xPoints, yPoints, xPoints.length);
    }

    @Override
    final Iterator indexIterator() {
        if (indexCache == null) {
            List l = new LinkedList(drawOrder);
            l.add(new Integer(5));
            indexCache = Collections.unmodifiableList(l);
        }
        return indexCache.iterator();
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
