/*
 * Builds a speech balloon: an ellipse filling the bounds, merged with a triangular tail whose tip
 * sits at (xFactor * width, yFactor * height), both fractions read from scaled parameters.
 * initShapes keeps the bounding rectangle in slot 0 and the merged outline in slot 1. Only index 1
 * is listed for drawing; pickItem and colorOf supply its fill, and createArea converts it to an
 * Area.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.ShapeUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Balloon extends CutoutShape {

    static final double[] ratios = {
            0.147,
            0.147,
            0.707,
            0.707,};

    private float xFactor;
    private float yFactor;

    @Override
    final void initShapes() {
        parts = new Shape[2];
        Shape[] mirrowShapes = new Shape[2];
        // draw bounding rectangle
        parts[0] = new Rectangle2D.Float( 0, 0, width, height );

        // draw ellipse
        Ellipse2D.Float ellipseShape = new Ellipse2D.Float( 0, 0, width, height );
        mirrowShapes[0] = ellipseShape;

        // draw a tail for balloon
        xFactor = getScaledParam( 0, 0.061f );
        yFactor = getScaledParam( 1, 1.202f );

        double centerX = ellipseShape.getCenterX(), centerY = ellipseShape.getCenterY();
        // The tail base runs through the centre at the negative reciprocal of the slope from
        // (xFactor * height, yFactor * width) to the centre. When the x terms are equal, the inner
        // slope is infinite and the base comes out horizontal.
        double slope = -1.0 / ( ( centerY - yFactor * width ) / ( centerX - xFactor * height ) );

        // (x, y) has length 0.15 * width along that slope, so the base is 0.3 * width long. For
        // width 200 and slope 0, x is 30 and the base spans the centre plus or minus 30.
        double x = 0.15 * width / Math.sqrt( 1 + slope * slope );
        double y = slope * x;

        Point2D.Double point_1 = new Point2D.Double( centerX + x, centerY + y );
        Point2D.Double point_2 = new Point2D.Double( centerX - x, centerY - y );

        GeneralPath triangleShape = new GeneralPath();
        triangleShape.moveTo( xFactor * width, yFactor * height );
        triangleShape.lineTo(
                new Double( point_1.getX() ).floatValue(),
                new Double( point_1.getY() ).floatValue() );
        triangleShape.lineTo(
                new Double( point_2.getX() ).floatValue(),
                new Double( point_2.getY() ).floatValue() );
        triangleShape.closePath();
        mirrowShapes[1] = ShapeUtil.toShape( triangleShape );

        // put the balloon (ellipse + triangleShape)
        Area baloonShape = new Area();
        baloonShape.add( new Area( mirrowShapes[0] ) );
        baloonShape.add( new Area( mirrowShapes[1] ) );
        parts[1] = baloonShape;
    }

    /**
     * Index 1 gets the paint when one is given, otherwise the color; every other index gets null.
     */
    @Override
    public final Object pickItem(int index, Color color, FillPaint paint) {
        Object item = null;
        switch (index) {
            case 1:
                if (paint != null) {
                    item = paint;
                } else {
                    item = color;
                }
                break;
        }
        return item;
    }

    @Override
    public final Color colorOf(int index, Color color) {
        Color result = null;
        switch (index) {
            case 1:
                result = color;
                break;
        }
        return result;
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

    static final List indexList = Collections.unmodifiableList(
            Arrays.asList(new Object[]{new Integer(1)}));

    @Override
    final Iterator indexIterator() {
        return indexList.iterator();
    }

    @Override
    final Area createArea() {
        return ShapeUtils.toArea(parts[1]);
    }

}
