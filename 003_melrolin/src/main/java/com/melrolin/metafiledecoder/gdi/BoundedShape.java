package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The superclass of a number of bounded shape drawing operations.
 */
class BoundedShape extends DrawOp {
    /** The parameters of the bounded shape. */
    int left, top, right, bottom;

    /**
     * Constructor
     * @param left the leftmost parameter.
     * @param top the topmost parameter.
     * @param right the rightmost parameter.
     * @param bottom the bottomost parameter.
     */
    public BoundedShape(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Draws the bounds, obtained with the specified <i>GdiState</i>
     * object, as a rectangular shape.
     */
    @Override
    public void draw(Graphics2D g, GdiState gdiState) {
        // By default, the shape drawn is the mapped bounds rectangle itself.
        drawShape(getBounds(gdiState),
                g, gdiState);
    }

    /**
     * Calculates the bounds by retrieving it using the specified object
     * and returning the rectangular bound that the combined criteria
     * specify.
     */
    protected final Rectangle getBounds(GdiState gdiState) {
        return boundsOf(left, top, right, bottom, gdiState);
    }

    /**
     * Takes two pairs of <i>x</i> <i>y</i> coordinate points, each
     * representing a corner of a rectangle, and returns that rectangle.
     */
    public static final Rectangle fromCorners(int x1, int y1, int x2, int y2) {
        // The top-left corner is the smaller coordinate, so the corners may come in either order.
        // For example, x1=10 and x2=20 give x=10 and width 9.
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int w = Math.abs(x2 - x1 - 1);
        int h = Math.abs(y2 - y1 - 1);
        return new Rectangle(x, y, w, h);
    }

    /**
     * Calculates the bounds, using two pairs of <i>x</i> and <i>y</i>
     * coordinate points, each representing a corner of the rectangle,
     * mapped with the specified <i>GdiState</i>.
     */
    public static final Rectangle boundsOf(int left, int top, int right, int bottom, GdiState gdiState) {
        // Corners are mapped through the state before the rectangle is built, so the result is in
        // device coordinates.
        return fromCorners(gdiState.mapX(left), gdiState.mapY(top),
                gdiState.mapX(right), gdiState.mapY(bottom));
    }
}
