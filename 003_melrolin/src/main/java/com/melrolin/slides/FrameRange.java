/*
 * Passes all seven constructor arguments unchanged to FillPaint and adds no state or behavior of
 * its own.
 */
package com.melrolin.slides;

@SuppressWarnings("ClassWithoutLogger")
public class FrameRange extends FillPaint {

    public FrameRange(int height, int width, final int radius,  int pageIndex,
                      int[] steps, int[] xs, int[] ys) {
        super(height, width, radius, pageIndex, steps, xs, ys);
    }
}
