/*
 * Builds a four-way arrow as one 32-point polygon, with the top arm a copy of the left arm with x
 * and y swapped and the right and bottom arms their copies with each value replaced by 1 minus it.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;

import java.awt.Shape;
import com.melrolin.util.geom.FloatPolygon;

public class QuadArrowShape extends ComputedShapeBase {
    static final double[] defaults = { 0.25, 0.25, 0.5, 0.5 };

    @Override
    public final double[] getRatios() {
        return defaults;
    }

    @Override
    final Shape createShape() {
        // p is head length, y and y1 set head and shaft edges either side of the centre line, x
        // where arms meet: by default the shaft is 0.125 wide and each head 0.25.
        float x = getScaledParam(0, 0.25f);
        float y = getScaledParam(1, 0.375f);
        float p = getScaledParam(2, 0.125f);
        float y1 = getScaledParam(3, 0.4375f);
        double[] xCoords = { 0, p, p, x, x, y1, y1, y, 0.5, 1 - y, 1 - y1,
                1 - y1, 1 - x, 1 - x, 1 - p, 1 - p, 1, 1 - p, 1 - p, 1 - x,
                1 - x, 1 - y1, 1 - y1, 1 - y, 0.5, y, y1, y1, x, x, p, p };
        double[] yCoords = { 0.5, y, y1, y1, x, x, p, p, 0, p, p, x, x, y1, y1,
                y, 0.5, 1 - y, 1 - y1, 1 - y1, 1 - x, 1 - x, 1 - p, 1 - p, 1,
                1 - p, 1 - p, 1 - x, 1 - x, 1 - y1, 1 - y1, 1 - y };
        xCoords = DataReader.scaleDoubles(xCoords, width);
        yCoords = DataReader.scaleDoubles(yCoords, height);
        return new FloatPolygon(xCoords, yCoords, xCoords.length);
    }
}
