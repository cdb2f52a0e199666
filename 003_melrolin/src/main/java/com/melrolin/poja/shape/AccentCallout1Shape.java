/*
 * Draws a rectangular callout whose leader line runs from an adjustable point to a vertical bar.
 * prepare turns the four coordinates from pointAt into four parts, and createArea keeps only the
 * box. resolveItem and colorOf split the paints between part indices, while getOffset and
 * getOrigin give the leader's angle and start point, using the bar end when flipped.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import com.melrolin.slides.FillPaint;

public class AccentCallout1Shape extends CutoutShape {
    
    /**
     * Defaults are fractions that multiply back to fixed offsets, e.g. (-30 / width) * width =
     * -30; indexes 0 and 1 are the free end, 2 and 3 the point on the bar.
     */
    private float pointAt(int index) {
        switch (index) {
        case 0:
            return getScaledParam(0, -30.0f / width) * width;
        case 1:
            return getScaledParam(1, 53.0f / height) * height;
        case 2:
            return getScaledParam(2, -6.0f / width)  * width;
        case 3: 
        default:
            return getScaledParam(3, 9.0f / height) * height;
        }
    }
    
    @Override
    final void prepare() {
        parts = new Shape[4];
        parts[0] = new Rectangle2D.Float(0, 0, width, height);

        float x = pointAt(0);
        float y = pointAt(1);
        float bx = pointAt(2);
        float by = pointAt(3);

        parts[2] = new Line2D.Float(bx, 0, bx, 1.005f * height);
        parts[3] = new Line2D.Float(x, y, bx, by);
        // Zero, width and height take part in the min and max, so s0 and t0 are never positive and
        // abs(s0) + s1 equals s1 - s0; with x = -30, bx = -6 and width 100 this rectangle runs
        // from -30 to 100, 130 wide.
        float s0 = DataReader.min(x, bx, 0);
        float t0 = DataReader.min(y, by, 0);
        float s1 = DataReader.max(x, bx, width);
        float t1 = DataReader.max(y, by, height);
        parts[1] = new Rectangle2D.Float(s0, t0, Math.abs(s0) + s1, Math.abs(t0) + t1);
    }

    @Override
    final Area createArea() {
        return new Area(parts[0]);
    }

    @Override
    public final Object resolveItem(int index, Color outlinePaint, Color contentColor, FillPaint fillPaint) {
        Object result = null;
        switch (index) {
        case 0:
            result = fillPaint != null ? (Object)fillPaint : contentColor;
            break;
        case 3:
            result = isEnabled() ? outlinePaint : null;
            break;
        case 4:
        case 5:
            result = outlinePaint;
            break;
        }
        return result;
    }

    @Override
    public Color colorOf(int index, Color outlinePaint) {
        Color result = null;
        switch (index) {
        case 2:
            result = outlinePaint;
            break;
        case 3:
            result = isEnabled() ? null : outlinePaint;
            break;
        }
        return result;
    }

    @Override
    final double getOffset(boolean flipped) {
        double x0 = pointAt(0);
        double y0 = pointAt(1);
        double x1 = pointAt(2);
        double y1 = pointAt(3);
        // atan covers only half a turn, so pi is added when the free end lies left of the bar end.
        double angle = Math.PI / 2 + Math.atan((y0 - y1) / (x0 - x1));
        if (x0 < x1) {
            angle += Math.PI;
        }
        return flipped ? angle - Math.PI : angle;
    }

    @Override
    final Point2D getOrigin(boolean flipped) {
        return flipped ? (Point2D) new Point2D.Float(pointAt(2), pointAt(3)) : new Point2D.Float(pointAt(0), pointAt(1));
    }

    @Override
    final int getMainIndex() {
        return 3;
    }
}
