package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Draw an ellipse.
 */
    class EllipseOp extends BoundedShape {

        /**
         * Constructor
         * @param left the leftmost parameter.
         * @param top the topmost parameter.
         * @param right the rightmost parameter.
         * @param bottom the bottomost parameter.
         */
        public EllipseOp(int left, int top, int right, int bottom) {
            super(left, top, right, bottom);
        }

        @Override
        public final void draw(
                Graphics2D g, GdiState gdiState) {
            // The ellipse is inscribed in the same mapped box that BoundedShape would draw as a
            // rectangle.
            Rectangle rect = getBounds(gdiState);
            drawShape(
            	new Ellipse2D.Double(rect.x, rect.y, rect.width,
                        rect.height),
                g, gdiState);
        }
    }
