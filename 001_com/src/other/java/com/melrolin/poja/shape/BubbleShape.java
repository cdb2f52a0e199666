package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.QuadCurve2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.melrolin.slides.FillPaintElement;

public class BubbleShape
    extends MultiShape
{
    /**
     * Drawing order of the sub-shapes: the outline first, then the mouth curve, then the two eyes.
     */
    private static final List shapeOrder =
        Collections.unmodifiableList(
            Arrays.asList(new Object[] {
                new Integer(0), new Integer(3), new Integer(1), new Integer(2)
            })
        );

    /**
     * Fractional bounds as x, y, width and height, on a 0 to 1 scale of the shape.
     */
    static final double[] bounds = {0.147, 0.147, 0.707, 0.707};

    /**
     ** Creates the sub-shapes: the outline ellipse, the two eye
     ** ellipses and the mouth curve.
     **/
    @Override
    final void initShapes ()
    {
        shapes = new Shape[4];
        // The outline fills the whole width and height; the other parts are placed as fractions of
        // it.
        shapes[0] = new Ellipse2D.Float(0, 0, width, height);
        // The eye positions are given on a grid 4.5 units wide; for example 1.290 / 4.5 puts the
        // left eye about 0.287 of the width in.
        float eyeX = (float)(1.290 * width / 4.5),
              eyeY = (float)(1.345 * height / 4.5),
              eyeXW = (float)(0.470 * width / 4.5),
              eyeYW = (float)(0.470 * height / 4.5);
        shapes[1] = new Ellipse2D.Float(eyeX, eyeY, eyeXW, eyeYW);
        shapes[2] = new Ellipse2D.Float((float)(2.740 * width / 4.5),
                                        eyeY, eyeXW, eyeYW);
        // The mouth control value defaults to 0.802 and moves the curve's ends and its control
        // point together.
        float mouthSY = scaledValue(0, 0.80200195f);
        double mouthEY = 1.5128174;
        float x0 = 0.2288889f * width,
              y0 = (float)(mouthEY - mouthSY) * height,
              x1 = 0.7711111f * width,
              y1 = (float)(mouthEY - mouthSY) * height,
              x2 = width / 2f,
              y2 = (float)(mouthSY + 2 *
                           (mouthSY - 0.7564087)) * height;
        shapes[3] =
            new QuadCurve2D.Float(x0, y0, x2, y2, x1, y1);
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

   /**
     ** Returns the paint for the shape object, based on the shape
     ** index.
     **/
    @Override
    public final Object pickPaint (int index, Color solid,
                                   FillPaintElement pattern)
    {
        Object paint = null;
        switch (index) {
        case 0: {
            // The outline uses the pattern when there is one, and the solid colour otherwise.
            paint = (pattern != null)? pattern: solid;
            break;
        } // case 0
        case 3: {
            // The mouth curve gets no paint.
            break;
        } // case 3
        default: {
            // The eyes take a darker shade of the solid colour, and no paint when that colour is
            // null.
            paint = (solid != null)? solid.darker(): null;
            break;
        } // case default
        } // switch
        return paint;
    }

    /**
     ** Returns an iterator over the list of unique indices into the
     ** sub-shapes of this shape.
     **/
    @Override
    final Iterator shapeIterator()
    { return shapeOrder.iterator(); }

} // BubbleShape
