package com.melrolin.text;

/**
 * Simple bounding rectangle with float values.
 */

class FloatRectValues {
    /**
     * Fields are package-visible and mutable, with no ordering enforced between them.
     */
    float left = 0; // left edge
    float top = 0; // top edge
    float right = 0; // right edge
    float bottom = 0; // bottom edge
}
