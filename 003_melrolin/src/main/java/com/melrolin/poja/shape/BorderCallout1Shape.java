/*
 * Behaves as `Callout1Shape`, except that `colorOf` also returns the given color for part 0, the
 * box, so the box gets an outline; every other id defers to the parent.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class BorderCallout1Shape extends Callout1Shape {

    @Override
    public final Color colorOf(int id, Color c) {
        Color result = null;
        switch (id) {
        case 0:
            result = c;
            break;
        default:
            result = super.colorOf(id, c);
        } // end switch
        return result;
    } // end colorOf
    
} // end class
