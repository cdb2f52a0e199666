/*
 * Builds a rectangular callout. Part 0 is the plain rectangle, and part 1 is the rectangle outline
 * with a wedge inserted into one of eight half-edges, pointing at the adjust point. The adjust
 * point is given as fractions of the box. The half-edge is chosen by which diagonal-bounded region
 * the point falls in. The outline walks clockwise from the top-left corner through every edge
 * midpoint. `createArea` unions both parts, while only part 1 is drawn.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.ShapeUtils;

/**
 * A rectangular callout whose pointer leads from one of its edges
 * to an adjustable point.
 */

public class WedgeRectCalloutShape extends CutoutShape {

    final void initShapes() {
        parts = new Shape[2]; // 2

        // 0:
        parts[0] = new Rectangle2D.Float(0, 0, width, height);

        // 1:
        float xAdjust = getScaledParam(0, 0.06f);
        // The default point, x 0.06 and y 1.202, lies below the box on the left. Since 1.202 is
        // not below 1 - 0.06 = 0.94, it selects slot 7, the left half of the bottom edge.
        float yAdjust = getScaledParam(1, 1.202f);

        // edge segment carrying the pointer: 2, 3 top; 4, 5 right;
        // 6, 7 bottom; 0, 1 left; -1 for none
        int slot = -1;

        // point inside the rectangle: no pointer
        if ((xAdjust > 0) && (xAdjust < 1) && (yAdjust > 0) && (yAdjust < 1)) {
            // Only a point strictly inside counts; values of exactly 0 or 1 fall through to pick
            // an edge.
            slot = -1;
        }
        else if (xAdjust < 0.5) {

            // left half
            if (yAdjust < 0.5) {
                // Upper-left region: above the main diagonal (y < x) the wedge goes on the top
                // edge, otherwise on the upper left edge.
                if (yAdjust < xAdjust) {
                    slot = 2;
                }
                else {
                    slot = 1;
                }
            }
            else {
                // Lower-left region: above the anti-diagonal (y < 1 - x) it uses the lower left
                // edge, otherwise the left half of the bottom edge.
                if (yAdjust < 1 - xAdjust) {
                    slot = 0;
                }
                else {
                    slot = 7;
                }
            }
        }
        else {

            // right half
            if (yAdjust < 0.5) {
                // Upper-right region: y < 1 - x selects the right half of the top edge, otherwise
                // the upper right edge.
                if (yAdjust < 1 - xAdjust) {
                    slot = 3;
                }
                else {
                    slot = 4;
                }
            }
            else {
                // Lower-right region: y < x selects the lower right edge, otherwise the right half
                // of the bottom edge.
                if (yAdjust < xAdjust) {
                    slot = 5;
                }
                else {
                    slot = 6;
                }
            }
        }

        GeneralPath result = new GeneralPath();

        // Guards against inserting a wedge twice; since `slot` holds one value, at most one block
        // matches.
        boolean isBuilt = false;

        result.moveTo(0, 0);

        // Each wedge leaves its edge at 0.169 and 0.413 of the edge, or at 0.587 and 0.831, so its
        // base is 0.244 of the edge wide.
        if (!isBuilt && (slot == 2)) {
            result.lineTo(0.169f * width, 0);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0.413f * width, 0);
            isBuilt = true;
        }

        // Visiting each midpoint keeps the wedge vertices in order along the edge.
        result.lineTo(0.5f * width, 0);

        if (!isBuilt && (slot == 3)) {
            result.lineTo(0.587f * width, 0);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0.831f * width, 0);
            isBuilt = true;
        }

        result.lineTo(width, 0);

        if (!isBuilt && (slot == 4)) {
            result.lineTo(width, 0.169f * height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(width, 0.413f * height);
            isBuilt = true;
        }

        result.lineTo(width, 0.5f * height);

        if (!isBuilt && (slot == 5)) {
            result.lineTo(width, 0.587f * height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(width, 0.831f * height);
            isBuilt = true;
        }

        result.lineTo(width, height);

        // The bottom and left edges are walked backwards, so their wedge bases are listed from the
        // larger fraction to the smaller.
        if (!isBuilt && (slot == 6)) {
            result.lineTo(0.831f * width, height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0.587f * width, height);
            isBuilt = true;
        }

        result.lineTo(0.5f * width, height);

        if (!isBuilt && (slot == 7)) {
            result.lineTo(0.413f * width, height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0.169f * width, height);
            isBuilt = true;
        }

        result.lineTo(0, height);

        if (!isBuilt && (slot == 0)) {
            result.lineTo(0, 0.831f * height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0, 0.587f * height);
            isBuilt = true;
        }

        result.lineTo(0, 0.5f * height);

        if (!isBuilt && (slot == 1)) {
            result.lineTo(0, 0.413f * height);
            result.lineTo(xAdjust * width, yAdjust * height);
            result.lineTo(0, 0.169f * height);
            isBuilt = true;
        }

        // The outline returns to the origin with a `lineTo` rather than `closePath` before
        // conversion.
        result.lineTo(0, 0);

        parts[1] = ShapeUtil.pathToShape(result);
    }

    final Area createArea() {
        // The combined area is the rectangle joined with the wedge outline.
        return ShapeUtils.unionOf(parts);
    }

    private static List singleValueList = null;

    /*
     * Only the callout (part 1) is drawn.
     */
    final Iterator indexIterator() {
        // Built on the first call; every call after that iterates the same single-entry list.
        if (singleValueList == null) {
            singleValueList = Collections.singletonList(new Integer(1));
        }

        return singleValueList.iterator();
    }

    /**
     * Returns the paint of the given part.
     */
    public final Object pickItem(int id, Color color, FillPaint gradient) {
        switch (id) {

            // border
            case 1:
                // A gradient, when given, takes precedence over the flat color.
                return (gradient != null) ? gradient : color;

            default:
                return null;
        }
    }

    /**
     * Returns the color of the given part.
     */
    public final Color colorOf(int id, Color color) {
        switch (id) {

            // border
            case 1:
                // Only the callout outline takes a color; every other id gets null.
                return color;

            default:
                return null;
        }
    }

}
