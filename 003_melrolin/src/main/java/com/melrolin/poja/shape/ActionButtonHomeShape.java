/*
 * Builds a framed button whose icon is a house. `initShapes` allocates nine parts, lets
 * `fillFrame` fill the frame slots, then calls `onBoundsChanged`, which writes the icon into slots
 * 5 to 8 inside the inset area. `pickItem` darkens the given color for the icon parts and passes
 * every other id to the superclass. `indexIterator` appends the icon indices after the frame's
 * draw order, so the house is painted over the frame. `onBoundsChanged` writes into `parts`, so it
 * must only run after `initShapes` has allocated the array.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.FloatPolygon;

/**
 * A framed button showing a house icon.
 *
 */
public class ActionButtonHomeShape extends FramedShape {

    /**
     * Returned as is by `getRatios`; every call hands out this same array instance.
     */
    static final double[] defaultRatios = {0.144, 0.15, 0.712, 0.7};

    final void initShapes() {
        // Slots 5 to 8 hold the icon and are set by `onBoundsChanged`; the lower slots are left to
        // `fillFrame`.
        parts = new Shape[9]; // 9

        // 0:
        // frame parts
        fillFrame(parts, width, height);

        // 5:
        onBoundsChanged(width, height);
    }

    /**
     * Rebuild the icon parts for the given size.
     */
    public final void onBoundsChanged(float width, float height) {
        // All icon coordinates are fractions of the inset measured from the offsets; for example,
        // with inset 100 and both offsets 10, the body spans x 22 to 98 and y 60 down to height
        // minus 10.
        float inset = inset(width, height);
        float offsetX = offsetX(width, height);
        float offsetY = offsetY(width, height);

        // body
        parts[6] = new FloatPolygon(new float[] {
                offsetX + inset * 0.12f,
                offsetX + inset * 0.12f,
                offsetX + inset * 0.88f,
                offsetX + inset * 0.88f},

                new float[] {
                height - offsetY,
                offsetY + inset * 0.5f,
                offsetY + inset * 0.5f,
                height - offsetY},

                4);

        // door
        parts[7] = new FloatPolygon(new float[] {
                offsetX + inset * 0.43f,
                offsetX + inset * 0.43f,
                offsetX + inset * 0.57f,
                offsetX + inset * 0.57f},

                new float[] {
                height - offsetY,
                offsetY + inset * 0.75f,
                offsetY + inset * 0.75f,
                height - offsetY},

                4);

        // roof
        parts[8] = new FloatPolygon(new float[] {
                offsetX,
                offsetX + inset * 0.50f,
                width - offsetX},

                new float[] {
                offsetY + inset * 0.50f,
                offsetY,
                offsetY + inset * 0.50f},

                3);

        // chimney, cut by the roof
        Area result = new Area(new Rectangle2D.Float(
                offsetX + inset * 0.68f,
                offsetY,
                inset * 0.125f,
                inset * 0.36f));

        // Subtracting the roof triangle (part 8) keeps only the chimney piece above the roof
        // slope, so the roof must be built before this step.
        result.subtract(new Area(parts[8]));

        // The chimney takes slot 5, the first icon index appended in `indexIterator`, so it is
        // painted before body, door and roof.
        parts[5] = result;
    }

    /**
     * Draw the additional polygon in a shade of the original color if
     * such is provided.
     */
    public final Object pickItem(int id, Color color, FillPaint gradient) {
        Object result = null;

        switch (id) {

            case 5:
            case 6:

                // Chimney and body are one shade darker than the given color; a null color gives a
                // null paint.
                result = (color != null) ? color.darker() : null;

                break;

            case 7:
            case 8:

                // Door and roof are two shades darker, so they contrast with the body.
                result = (color != null) ? color.darker().darker() : null;

                break;
            default:
                // Ids outside 5 to 8, including the frame parts, fall back to the superclass
                // paint.
                result = super.pickItem(id, color, gradient);
        }

        return result;
    }

    /**
     * Shared by all instances and filled lazily by `indexIterator`.
     */
    private static List indexList = null;

    /**
     * Draw the additional polygon on top.
     */
    final Iterator indexIterator() {

        // Built only on the first call; later calls reuse the same list.
        if (indexList == null) {
            indexList = new LinkedList(FramedShape.drawOrder);

            // icon parts drawn after the frame
            indexList.add(new Integer(5));
            indexList.add(new Integer(6));
            indexList.add(new Integer(7));
            indexList.add(new Integer(8));

            // Wrapped as unmodifiable so that callers cannot alter the shared draw order.
            indexList = Collections.unmodifiableList(indexList);
        }

        return indexList.iterator();
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
