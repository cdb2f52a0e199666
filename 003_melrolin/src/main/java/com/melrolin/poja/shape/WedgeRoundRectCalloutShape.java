/*
 * Builds a rounded-rectangle callout whose outline may detour to a wedge tip at (xFactor * width,
 * yFactor * height). initShapes stores the bounding rectangle in slot 0 and the outline in slot 1.
 * Only index 1 is drawn; pickItem and colorOf supply its fill, and createArea converts it to an
 * Area. The tip is used only when it lies outside the box, and its region decides which edge
 * segment the wedge leaves from.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.ShapeUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WedgeRoundRectCalloutShape extends CutoutShape {

    static final double[] ratios = {
            0.037,
            0.037,
            0.925,
            0.927,};

    private static List indexList = null;

    @Override
    final void initShapes() {
        parts = new Shape[2];

        // draw the bounding rectangle
        parts[0] = new Rectangle2D.Float(0, 0, width, height);

        // draw the diamond shape
        float xFactor = getScaledParam(0, 0.060f);
        float yFactor = getScaledParam(1, 1.200f);

        // -1 means the tip lies strictly inside the box. No check below matches that value, so the
        // outline stays a plain rounded rectangle. A fraction of exactly 0 or 1 counts as outside.
        int diamondPosition = -1;
        if (!((xFactor > 0) && (xFactor < 1) && (yFactor > 0) && (yFactor < 1))) {
            // The lines x = 0.5, y = 0.5, y = x and y = 1 - x split the plane into eight regions,
            // two per side: 2 and 3 on top, 4 and 5 on the right, 6 and 7 on the bottom, 0 and 1
            // on the left. With the defaults 0.06 and 1.2, x < 0.5, y >= 0.5 and 1.2 >= 0.94,
            // which gives region 7.
            if (xFactor < 0.5) {   // region #0,1,2,7
                if (yFactor < 0.5) { // region #1,2
                    if (yFactor < xFactor) { // region #2
                        diamondPosition = 2;
                    } else {                 // region #1
                        diamondPosition = 1;
                    }
                } else {               // region #0,7
                    if (yFactor < 1 - xFactor) { // region #0
                        diamondPosition = 0;
                    } else {                       // region #7
                        diamondPosition = 7;
                    }
                }
            } else {                 // region #3,4,5,6
                if (yFactor < 0.5) { // region #3,4
                    if (yFactor < 1 - xFactor) { // region #3
                        diamondPosition = 3;
                    } else {                       // region #4
                        diamondPosition = 4;
                    }

                } else {               // region #5,6
                    if (yFactor < xFactor) { // region #5
                        diamondPosition = 5;
                    } else {                 // region #6
                        diamondPosition = 6;
                    }
                }
            }
        }

        // This flag is cleared once the wedge is inserted, so no later edge adds a second one.
        boolean needToDrawDiamondShape = true;

        GeneralPath frameShape = new GeneralPath();

        // draw top-left corner
        frameShape.moveTo(0, 0.16f * height);
        frameShape.quadTo(0, 0, 0.15f * width, 0);

        // draw top boundary line
        if (needToDrawDiamondShape && diamondPosition == 2) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            frameShape.lineTo(0.413f * width, 0);

            needToDrawDiamondShape = false;
        }
        frameShape.lineTo(0.587f * width, 0);

        if (needToDrawDiamondShape && diamondPosition == 3) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            needToDrawDiamondShape = false;
        }

        // draw top-right corner
        frameShape.lineTo(0.85f * width, 0);
        frameShape.quadTo(width, 0, width, 0.16f * height);

        // draw right boundary line
        if (needToDrawDiamondShape && diamondPosition == 4) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            frameShape.lineTo(width, 0.413f * height);

            needToDrawDiamondShape = false;
        }
        frameShape.lineTo(width, 0.587f * height);

        if (needToDrawDiamondShape && diamondPosition == 5) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            needToDrawDiamondShape = false;
        }

        // draw bottom-right corner
        frameShape.lineTo(width, 0.85f * height);
        frameShape.quadTo(width, height, 0.85f * width, height);

        // draw bottom boundary line
        if (needToDrawDiamondShape && diamondPosition == 6) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            frameShape.lineTo(0.587f * width, height);

            needToDrawDiamondShape = false;
        }
        frameShape.lineTo(0.413f * width, height);

        // For 200 by 100 with the defaults, the bottom runs from (82.6, 100) to the tip (12, 120)
        // and back to (30, 100).
        if (needToDrawDiamondShape && diamondPosition == 7) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            needToDrawDiamondShape = false;
        }

        // draw bottom-left corner
        frameShape.lineTo(0.15f * width, height);
        frameShape.quadTo(0, height, 0, 0.84f * height);

        // draw left boundary line
        if (needToDrawDiamondShape && diamondPosition == 0) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            frameShape.lineTo(0, 0.587f * height);

            needToDrawDiamondShape = false;
        }
        frameShape.lineTo(0, 0.413f * height);

        if (needToDrawDiamondShape && diamondPosition == 1) {
            frameShape.lineTo(xFactor * width, yFactor * height);
            frameShape.lineTo(0, 0.16f * height);

            needToDrawDiamondShape = false;
        }
        frameShape.lineTo(0, 0.16f * height);

        parts[1] = ShapeUtil.toShape(frameShape);
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

    @Override
    final Area createArea() {
        return ShapeUtils.toArea(parts[1]);
    }

    @Override
    final Iterator indexIterator() {
        if (indexList == null) {
            // The list is built lazily once and shared by all instances. It lists only index 1, so
            // the bounding rectangle in slot 0 is never drawn.
            indexList = Collections.singletonList(new Integer(1));
        }
        return indexList.iterator();
    }

    /**
     * Index 1 takes the paint when one is given, otherwise the color; every other index gets null.
     */
    @Override
    public final Object pickItem(
            final int index,
            final Color color,
            final FillPaint paint) {
        Object result = null;
        switch (index) {
            case 1:
                if (paint == null) {
                    result = color;
                } else {
                    result = paint;
                }
                break;
        }
        return result;
    }

    @Override
    public final Color colorOf(final int index, final Color color) {
        Color color2 = null;
        switch (index) {
            case 1:
                color2 = color;
                break;
        }
        return color2;
    }

}
