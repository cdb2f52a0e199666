/*
 * Builds a flag as one closed path: a triangular pennant whose tip lies on the right edge at 0.274
 * of the height, joined by a curved band to a pole that runs to the bottom. One adjustable value
 * sets the pennant's left-edge x, and the other sets the band's depth from the top.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlagShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.571, 0.1325, 0.274, 0.2975};

    /**
     ** Creates the shape definition for the flag.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        // A control value close to its maximum is snapped to the
        // right-hand edge.
        //
        float flagPeakHor = scaledValue(0, 0.700f);
        // Thus 0.985 or more becomes 1, putting the pennant's left edge at x = width, while 0.98
        // stays as it is.
        if (flagPeakHor >= 0.985)
            flagPeakHor = 1;
        // flagDepth2 is twice the gap between 0.274 of the height and the band depth. With height
        // 100 and depth 0.13 it is 2 * (27.4 - 13) = 28.8, used as the x of the pole's right edge
        // at #6 and #7.
        float flagPeak = flagPeakHor * width,
              flagDepth = scaledValue(1, 0.130f) * height,
              flagDepth2 = (float)(2.0 * (0.274 * height - flagDepth));
        GeneralPath path = new GeneralPath();
        path.moveTo(flagPeak, 0);                                   // #0
        path.lineTo(width, 0.274f * height);                        // #1
        path.lineTo(flagPeak, 0.564f * height);                     // #2
        path.lineTo(flagPeak, 0.548f * height - flagDepth);         // #3
        path.lineTo(0.548f * width, 0.548f * height - flagDepth);   // #4
        path.quadTo(flagDepth2, 0.548f * height - flagDepth,        // #5
                    flagDepth2, 0.564f * height);                   // #6
        path.lineTo(flagDepth2, height);                            // #7
        path.lineTo(0, height);                                     // #8
        path.lineTo(0, 0.549f * height);                            // #9
        path.quadTo(0, flagDepth, 0.548f * width, flagDepth);       // #10 #11
        path.lineTo(flagPeak, flagDepth);                           // #12
        path.closePath();
        shape = path;
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // FlagShape
