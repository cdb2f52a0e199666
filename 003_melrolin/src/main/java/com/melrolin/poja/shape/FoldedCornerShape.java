/*
 * Draws a page with a folded corner as two parts: part 0 is the outline with its bottom-right
 * corner cut off along a diagonal, and part 1 is the flap over that cut, bounded by the diagonal
 * and a curve. Both use parameter 0 (fallback .875) as a fraction of width and height.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Two-part shape: an outline with a cut corner and the folded corner piece.
 */
public class FoldedCornerShape extends CompositeShape {

    final static double[] DIRECTIONS = { 0d, 0d, 1d, -1d };

    @Override
    public final double[] getRatios()
    {
        double[] array = new double[ 4 ];
        System.arraycopy( DIRECTIONS, 0, array, 0, 3 );
        // With .875, the last ratio is .875 + .125 * .2 = .9.
        float first = getScaledParam( 0, .875f );
        array[ 3 ] = first + ( 1 - first ) * .2;
        return array;
    }

    @Override
    final void initShapes()
    {
        parts = new Shape[ 2 ];
        float first = getScaledParam( 0, .875f );

        GeneralPath gen = new GeneralPath();
        gen.moveTo( first * width, height );
        gen.lineTo( 0, height );
        gen.lineTo( 0, 0 );
        gen.lineTo( width, 0 );
        gen.lineTo( width, first * height );
        gen.closePath();
        parts[ 0 ] = ShapeUtil.copy( gen );

        gen.reset();
        gen.moveTo( width, first * height );
        gen.lineTo( first * width, height );
        gen.lineTo( (float) ( first + ( 1 - first ) * .256 ) * width,
                    (float) ( first + ( 1 - first ) * .024 ) * height );
        gen.quadTo( (float) ( first + ( 1 - first ) * .44 ) * width,
                    (float) ( first + ( 1 - first ) * .28 ) * height, width,
                    first * height );
        parts[ 1 ] = ShapeUtil.copy( gen );
        
    }

    @Override
    public final Object pickItem(int location, Color color,
            FillPaint gradient) {
        // The outline takes the gradient when there is one, otherwise the color; every other part
        // gets a darker color, or null when there is no color.
        switch (location) {
            case 0:
                // gradient preempts
                return (gradient != null) ? (Object)gradient : (Object)color;

            default:
                return (color != null) ? color.darker() : null;
        }

    }

    @Override
    public final int getIndex() {
        return 1;
    }

}
