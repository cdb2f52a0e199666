/*
 * Base for bordered shapes whose angle is read from the outline in parts[1], which subclasses must
 * have filled before computeAngle runs. computeAngle finds the point lying one shape-height along
 * that outline's path and turns its position into an angle in radians. The angle is measured
 * either from the crop's right and bottom edges or from the origin, and subclasses flip it by π
 * through isReversed.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.ShapeUtils;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public abstract class AngledShape extends BorderedShape

{
    abstract boolean isReversed(boolean toDegrees);

    @Override
    final double computeAngle(Shape shape, boolean toDegrees)
    {
        Shape  shape1 = parts[1];

        double comp = 0;

        if (toDegrees)
        {
            GeneralPath generalPath = ShapeUtils.toGeneralPath(shape1.getPathIterator(null), true);
            PathIterator pathIterator = generalPath.getPathIterator(null);

            Point2D point = ShapeUtils.pointAtDistance(pathIterator, shape.getBounds2D().getHeight());

			// Negating the y distance to the crop bottom and dividing by the x distance to the
			// crop right gives the slope seen from that corner; subtracting π/2 turns the result
			// by a quarter turn.
			comp = point.getY() - getCropBottom();
			comp = - comp;
			comp = comp / (getCropRight() - point.getX());
			comp = Math.atan(comp);

			comp = - (Math.PI / 2) + comp;
        }
        else
        {
            Point2D point = ShapeUtils.pointAtDistance(shape1.getPathIterator(null), shape.getBounds2D().getHeight());

            // Here the slope is taken from the origin, so a point at (10, 10) gives atan(1) − π/2
            // = −π/4.
            comp = point.getY() / point.getX();
            comp = Math.atan(comp);
            comp = - (Math.PI / 2) + comp;
        }

        if (isReversed(toDegrees))
        {
            comp += Math.PI;
        }

        return comp;
    }
}
