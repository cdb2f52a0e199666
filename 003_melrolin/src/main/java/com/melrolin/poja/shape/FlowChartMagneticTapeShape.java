/*
 * Builds a magnetic tape symbol as the union of an ellipse filling the box and a small rectangle
 * that squares off the lower-right corner.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class FlowChartMagneticTapeShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        Ellipse2D  ellipse;
        Rectangle2D  rectFloat;

        float x = 0;
        float y = 0;

        float w2 = 0.5f  * width;
        float h2 = 0.159f * height;

        ellipse = new Ellipse2D.Double(x, y, width, height);
        // The rectangle covers the right half and the bottom 15.9% of the box; with a 200 × 100
        // box it spans x 100 to 200 and y 84.1 to 100.
        rectFloat = new Rectangle2D.Float(x + width - w2, y + height - h2, w2, h2);

        Area src = new Area(ellipse);

		Area dest = new Area(rectFloat);

        src.add(dest);

        return src;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.146d, 0.145d, 0.709d, 0.71d };
}
