/*
 * Holds four public, mutable float insets for the top, left, bottom and right edges, and prints
 * all four in toString.
 */
package com.melrolin.slides;

@SuppressWarnings({"WeakerAccess"})
public class CropInsets {
    public float top;
    public float left;
    public float bottom;
    public float right;

    public CropInsets(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public final String toString() {
        return "CropInsets top = " + top +
                " left = " + left +
                " bottom = " + bottom +
                " right = " + right;
    }
}
