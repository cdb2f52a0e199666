/*
 * Maps the outline of a source shape, such as text, onto a target shape. transform either just
 * moves the source under the target's horizontal center, or runs the full pipeline. That pipeline
 * flattens the target into line segments, scales the source to the target's extent with
 * fitToBounds, splits long lines with subdivide, and warps each point into the span the target
 * covers at that point. The helper methods keep no state and build fresh GeneralPath objects.
 */
package com.melrolin.poja;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public class ShapeTransforms {
    
    public final static Shape transform(Shape sourceShape, Shape targetShape, Point2D refPoint, boolean isVertical, boolean isHorizontal, boolean isDone) {
        // sourceShape - source text
        // targetShape - where the text should be
        // refpoint - offset of where the text should be
        // isVertical - warping direction (vert or horiz)
        
        Shape warpedShape = null;
        
        // Without warping, the source shifts right by half the width difference and down to 80% of
        // the target height. For a 200 by 100 target and a 120-wide source, that is a shift of
        // (40, 80).
        if (isHorizontal && !isDone) {
            AffineTransform fatalAttraction = new AffineTransform();
            double targetHeight = targetShape.getBounds2D().getHeight();
            fatalAttraction.translate(
                (targetShape.getBounds2D().getWidth() - sourceShape.getBounds2D().getWidth()) / 2,
                targetHeight - targetHeight * 0.2);
            warpedShape = fatalAttraction.createTransformedShape(sourceShape);
        } else {

            // warp probes the flattened goal with contains for every source point, not targetShape
            // itself.
            Shape goal = flatten(targetShape);

            // Fitting comes first, so the 5-unit limit of subdivide applies in target-sized units
            // before warp moves the points.
            warpedShape = subdivide(fitToBounds(sourceShape, targetShape, refPoint, isVertical), 5);
            
            // warp!
            warpedShape = warp(warpedShape, goal, refPoint, isVertical);

        }
        
        // and we're done
        return warpedShape;
    }

    /**
     * Returns a path of straight segments only, because the iterator's 0.0125 flatness turns
     * curves into runs of lines.
     */
    private static Shape flatten(Shape src) {
        GeneralPath dest = new GeneralPath();
        PathIterator it = src.getPathIterator(null, .0125);
        dest.append(it, true);
        return dest.createTransformedShape(null);
    }

    private static Shape subdivide(Shape src, int maxPixels) {
        float coords[] = new float[6];
        float lastX, lastY;
        double ptDist;
        GeneralPath dest = new GeneralPath();
        PathIterator it = src.getPathIterator(null, .0125);

        // The first segment seeds lastX and lastY. For a path with no segments, the coords stay
        // zero and the loop below does nothing.
        if (!it.isDone()) {
            it.currentSegment(coords);
        }
        lastX = coords[0];
        lastY = coords[1];

        while (!it.isDone()) {

            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    dest.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // Doesn't need to change.
                    dest.closePath();
                    break;
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    // Should not happen
                    break;
                case PathIterator.SEG_LINETO:
                    // Check length of line
                    ptDist = Point2D.distance(lastX, lastY, coords[0], coords[1]);
                    // Worked case with maxPixels 5: a 12-unit line gives nPatches 2 and a 6-unit
                    // step. Points go at the start, 6 units along and the end point. A 4-unit line
                    // is copied as is.
                    if (ptDist > maxPixels) {
                        // How many pixels to subdivide?
                        // We will make each line shorter than maxPixels.
                        // The cast truncates towards 0
                        int nPatches = (int)(ptDist / maxPixels);
                        float x_deltapx = (coords[0] - lastX) / nPatches;
                        float y_deltapx = (coords[1] - lastY) / nPatches;
                        // Subdivide as many times as needed, but no more.
                        for (int i = 0; i < nPatches; i++) {
                            float tmpX = lastX + i * x_deltapx;
                            float tmpY = lastY + i * y_deltapx;
                            dest.lineTo(tmpX, tmpY);
                        }
                        // then append the last point
                        dest.lineTo(coords[0], coords[1]);
                    }
                    else {
                        dest.lineTo(coords[0], coords[1]);
                    }
                    break;
            }

            // After SEG_CLOSE the coords array keeps the previous segment's values, so lastX and
            // lastY stay at that last drawn point.
            lastX = coords[0];
            lastY = coords[1];
            it.next();
        }
        // And accept the new shape.
        return dest.createTransformedShape(null);
    }

    /**
     * Moves each point across the target while keeping its other coordinate. A horizontal warp
     * keeps x and places y within the target's vertical span at that x. A vertical warp keeps y
     * and places x within the horizontal span at that y. Spans are found by probing contains at
     * whole-unit steps from 0, so the cost per point grows with the target's size.
     */
    private static Shape warp(Shape srcShape, Shape targetShape, Point2D refPoint, boolean isVertical) {
        PathIterator sit = srcShape.getPathIterator(null, .0125);
        double coords[] = new double[6];
        GeneralPath destShape = new GeneralPath();
        
        if (!isVertical) {
            // Horizontal warp.
            double height = srcShape.getBounds2D().getHeight();
            
            while (!sit.isDone()) {
                int segmentType = sit.currentSegment(coords);
                double xpos = coords[0];
                // ypct is the point's y as a fraction of the source height, measured from 0 rather
                // than from the bounds' minimum Y.
                double ypct = Math.abs(coords[1] / height);
                double x0 = xpos;
                if (x0 >= targetShape.getBounds2D().getWidth())
                    x0 -= 1; // go just inside bounds

                boolean inside = false;
                double y_top, y_bot;
                y_top = y_bot = 0;

                // brute force polygon bounding -- find first positive,
                // scan until negative
                double y0 = targetShape.getBounds2D().getHeight();
                // Example: if the target covers y 20 to 80 at this x, y_top is 20 and y_bot is 80.
                // A point with ypct 0.25 then lands at 80 - 60 * 0.25 = 65.
                for (int y = 0; y <= y0; y++) {
                    boolean contained = targetShape.contains(x0, (double) y);
                    if (contained && !inside) {
                        inside = true;
                        y_top = (double)y;
                    } else if (!contained && inside) {
                        y_bot = (double)y;
                        break;
                    }
                }

                // If no lower edge was found at this X location, use the
                // full height of the target.
                if (y_bot == 0) {
                    // When the column never enters the target, y_top also stays 0, so the point is
                    // spread over the whole height from 0 to y0.
                    y_bot = y0;
                }


                double vecSiz = (y_bot - y_top);
                double yLoc = y_bot - (vecSiz * ypct);
                switch(segmentType) {
                    case PathIterator.SEG_CLOSE:
                        destShape.closePath();
                        break;
                    case PathIterator.SEG_LINETO:
                        destShape.lineTo((float)coords[0], (float)yLoc);
                        break;
                    case PathIterator.SEG_MOVETO:
                        destShape.moveTo((float)coords[0], (float)yLoc);
                        break;
                    default:
                        break;
                }
                sit.next();
            }
        }
        else {
            // Vertical warp.
            while (!sit.isDone()) {
                int segmentType = sit.currentSegment(coords);
                double x_loc = coords[0];
                double y_loc = coords[1];
                double padPercent = Math.abs(x_loc / srcShape.getBounds2D().getWidth());
                // brute-force polygon bounding -- find first positive, scan until negative
                double x_left, x_right;
                x_left = 0;
                x_right = targetShape.getBounds2D().getWidth();
                boolean scanning_out = true;

                if (y_loc >= targetShape.getBounds2D().getHeight())
                    y_loc -= 1; // go just inside bounds

                for (int x = 0; x <= targetShape.getBounds2D().getWidth(); x++) {
                    boolean is_inside = targetShape.contains((double)x, y_loc);
                    if (scanning_out && is_inside) {
                        scanning_out = false;
                        x_left = (double)x;
                    }
                    else if (!scanning_out && !is_inside) {
                        // we should have a good bounding box for the line
                        x_right = (double)x;
                        break;
                    }
                }

                // Example: a row that is inside the target from x 30 to 130, with padPercent 0.5,
                // gives xLoc 80. If the row never enters the target, the span stays 0 to the full
                // width.
                double xLoc = x_left + (padPercent * (x_right - x_left));
                switch (segmentType) {
                    case PathIterator.SEG_CLOSE:
                        destShape.closePath();
                        break;
                    case PathIterator.SEG_LINETO:
                        destShape.lineTo((float)xLoc, (float)coords[1]);
                        break;
                    case PathIterator.SEG_MOVETO:
                        destShape.moveTo((float)xLoc, (float)coords[1]);
                        break;
                    default:
                        break;
                }
                sit.next();
            }
        }

        return destShape.createTransformedShape(null);
    }
    
    /**
     * Scales the source to the target's size along one axis only and leaves the other axis
     * unscaled.
     */
    private static Shape fitToBounds(Shape srcShape, Shape targetShape, Point2D refPoint, boolean isVertical) {
        Shape fittedShape = null;
        
        if (!isVertical) {

            double sw = srcShape.getBounds2D().getWidth();
            AffineTransform at = AffineTransform.getScaleInstance(
                    targetShape.getBounds2D().getWidth() / sw, 1);
            // translate is concatenated after the scale, so it acts on points first. With source
            // width 50, target width 200 and refPoint y 30, the point (10, 5) becomes (40, 35).
            at.translate(0, refPoint.getY());
            fittedShape = at.createTransformedShape(srcShape);

        } else {

            double x0 = srcShape.getBounds2D().getMinX();
            double y0 = srcShape.getBounds2D().getMinY();
            double sh = srcShape.getBounds2D().getHeight();
            AffineTransform at = AffineTransform.getScaleInstance(1, targetShape.getBounds2D().getHeight() / sh);
            // Moves the source's top-left corner to the origin before scaling. With bounds min (5,
            // 10), height 20 and target height 100, the scale is 5, so (5, 30) becomes (0, 100).
            at.translate(-x0, -y0);
            fittedShape = at.createTransformedShape(srcShape);

        }

        return fittedShape;
    }
}
