/*
 * Builds a callout body plus a three-segment leader line through four points. prepare fills slot 0
 * with the body rectangle, slot 2 with the open leader path and slot 1 with a rectangle covering
 * both the body and the leader points; createArea uses only the body. resolveItem and colorOf
 * choose each slot's paint, with isEnabled switching slot 2 between the line color and the fill.
 * getOffset and getOrigin take an angle and an anchor from the leader's ends.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Callout3Shape extends CutoutShape {

    /**
     * Even indices give x and odd indices give y. Each default is a pixel offset divided by the
     * size, so multiplying back restores pixels: index 0 with width 200 has default 1.03 and
     * yields 206 when the parameter keeps its default.
     */
    private float pointCoordinate(final int index) {
        switch (index) {
            case 0:
                return getScaledParam(0, 6.0f / width + 1) * width;
            case 1:
                return getScaledParam(1, 53.0f / height) * height;
            case 2:
                return getScaledParam(2, 12.0f / width + 1) * width;
            case 3:
                return getScaledParam(3, 47.0f / height) * height;
            case 4:
                return getScaledParam(4, 12.0f / width + 1) * width;
            case 5:
                return getScaledParam(5, 9.0f / height) * height;
            case 6:
                return getScaledParam(6, 6.0f / width + 1) * width;
            default:
                return getScaledParam(7, 9.0f / height) * height;
        }
    }

    @Override
    final void prepare() {
        parts = new Shape[3];

        parts[0] = new Rectangle2D.Float(0, 0, width, height);

        float dx1 = pointCoordinate(0);

        float dy1 = pointCoordinate(1);

        float dx2 = pointCoordinate(2);

        float dy2 = pointCoordinate(3);

        float dx3 = pointCoordinate(4);

        float dy3 = pointCoordinate(5);

        float dx4 = pointCoordinate(6);

        float dy4 = pointCoordinate(7);

        // The path is never closed, so the leader is an open polyline from the first point to the
        // fourth.
        final GeneralPath insetsShape = new GeneralPath();
        insetsShape.moveTo(dx1, dy1);
        insetsShape.lineTo(dx2, dy2);
        insetsShape.lineTo(dx3, dy3);
        insetsShape.lineTo(dx4, dy4);

        parts[2] = insetsShape;

        final float minX = DataReader.min(dx1, dx2, dx3, dx4, 0);
        final float minY = DataReader.min(dy1, dy2, dy3, dy4, 0);
        // These locals shadow the fields, which is why this.width and this.height are used for the
        // body size. Adding the absolute value of minX widens the rectangle when a leader point
        // lies left of the origin.
        final float width = Math.abs(minX) + DataReader.max(dx1, dx2, dx3, dx4, this.width);
        final float height = Math.abs(minY) + DataReader.max(dy1, dy2, dy3, dy4, this.height);

        parts[1] = new Rectangle2D.Float(minX, minY, width, height);
    }

    @Override
    final Area createArea() {
        return new Area(parts[0]);
    }

    @Override
    public final Object resolveItem(int index, Color softLineColor, Color fillColor, FillPaint fillPaint) {
        Object result = null;
        switch (index) {
            case 0:
                if (fillPaint == null) {
                    result = fillColor;
                } else {
                    result = fillPaint;
                }
                break;
            case 2:
                result = isEnabled() ? (Object) softLineColor : (Object) null;
                break;
            case 3:
            case 4:
                result = softLineColor;
                break;
        }
        return result;
    }

    @Override
    public Color colorOf(final int index, final Color fillColor) {
        Color result = null;
        switch (index) {
            case 2:
                result = isEnabled() ? (Color) null : fillColor;
                break;
        }
        return result;
    }

    @Override
    final double getOffset(final boolean reflection) {
        double offset = 0;
        if (reflection) {
            offset = (pointCoordinate(0) <= pointCoordinate(2)) ? -Math.PI / 2 : Math.PI / 2;
        } else {
            final double lX1 = pointCoordinate(0);
            final double lY1 = pointCoordinate(1);
            final double lX2 = pointCoordinate(2);
            final double lY2 = pointCoordinate(3);
            // This is the angle of the first leader segment turned by a quarter turn, plus pi when
            // the first point lies left of the second. With the defaults, (206,53) to (212,47)
            // gives atan(-1), so pi/4, then 5pi/4. A vertical segment divides to plus or minus
            // infinity, and atan returns plus or minus pi/2.
            offset = ((Math.PI / 2) + Math.atan((lY1 - lY2) / (lX1 - lX2)));
            if (lX1 < lX2) {
                offset += Math.PI;
            }
            if (reflection) {
                offset -= Math.PI;
            }
        }
        return offset;
    }

    @Override
    final Point2D getOrigin(final boolean reference) {
        Point2D.Float origin = null;
        // The reference origin is the leader's last point; otherwise it is the first point.
        if (reference) {
            final double X = pointCoordinate(6);
            final double Y = pointCoordinate(7);
            origin = new Point2D.Float((float) X, (float) Y);
        } else {
            final double X = pointCoordinate(0);
            final double Y = pointCoordinate(1);
            origin = new Point2D.Float((float) X, (float) Y);
        }
        return origin;
    }
}
