package com.melrolin.text;

/**
 * Simple bounding rectangle with float values.
 */

public class FloatRect {
    /**
     * Values are stored as given, so nothing ensures left <= right or top <= bottom.
     */
    private float left = 0; // left edge
    private float top = 0; // top edge
    private float right = 0; // right edge
    private float bottom = 0; // bottom edge

    /**
     * Create a rectangle with the specified boundary values.
     *
     *@param left left edge
     *@param top top edge
     *@param right right edge
     *@param bottom bottom edge
     */
    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Return the left edge of a bounding rectangle
     */
    public final float getLeft() {
        return left;
    }

    /**
     * Return the top edge of a bounding rectangle
     */
    public final float getTop() {
        return top;
    }

    /**
     * Return the right edge of a bounding rectangle
     */
    public final float getRight() {
        return right;
    }

    /**
     * Return the bottom edge of a bounding rectangle
     */
    public final float getBottom() {
        return bottom;
    }
}
