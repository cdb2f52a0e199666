/*
 * Holds a box in slot 0, a line between two adjustable endpoints in slot 2, and a rectangle
 * enclosing both in slot 1. Every method reads the endpoints afresh through getCoord, so line,
 * angle and anchors follow the current adjustments, while toArea covers only the box.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import com.melrolin.poja.StreamUtil;
import com.melrolin.slides.FillPaintElement;

public class FrameShape extends AbstractFrameShape {
	
	private float getCoord(int index) {
        switch (index) {
        // Each default fraction becomes a fixed offset when multiplied back: x -6, y1 80 and y2 7.
        // Any index above 2 reads adjustment 3.
        case 0: return getAdjustment(0, -(6f / width)) * width;
        case 1: return getAdjustment(1, 80f / height) * height;
        case 2: return getAdjustment(2, -(6f / width)) * width;
        default: return getAdjustment(3, 7f / height) * height;
        }
	}
	
	@Override
	final void initShapes() {
	    shapes = new Shape[3];
	    shapes[0] = new Rectangle2D.Float(0, 0, width, height);
	    float x1 = getCoord(0);
		float y1 = getCoord(1);
		float x2 = getCoord(2);
		float y2 = getCoord(3);
		shapes[2] = new Line2D.Float(x1, y1, x2, y2);
        float minx = StreamUtil.min(x1, x2, 0);
        float miny = StreamUtil.min(y1, y2, 0);
        float maxx = StreamUtil.max(x1, x2, width);
        float maxy = StreamUtil.max(y1, y2, height);
        // When minx is not positive, adding its absolute value to maxx gives maxx - minx; minx -6
        // and maxx 100 give 106.
        float dx = Math.abs(minx) + maxx;
        float dy = Math.abs(miny) + maxy;
        shapes[1] = new Rectangle2D.Float(minx, miny, dx, dy);
	}

    @Override
    final Area toArea() {
        return new Area(shapes[0]);
    }
    
	@Override
	public final Object pickFrameFill(
		int index, 
	    Color nominal, 
	    Color fillColor, 
	    FillPaintElement fill) {
        Object color = null;
        switch (index) {
        case 0: 
            color = fill != null ? 
                fill : fillColor;
            break;
        case 1: case 5: case 6:
            break;
        case 2:
            // The line is painted here only for filled colors and through pickColor only
            // otherwise, so exactly one of the two supplies it.
            color = isFilledColor() ? nominal : null;
            break;
        case 3: case 4:
            color = nominal;
            break;
        }
		return color;
	}
	
    @Override
    public Color pickColor(int i, Color nominal) {
        Color color = null;
        switch (i) {
        case 0: case 1:
            break;
        case 2:
            color = isFilledColor() ? null : nominal;
            break;
        default:
        }
        return color;
    }

	@Override
	final double getAngle(boolean deg) {
		// A vertical line returns 0 or pi depending on which end is higher. Otherwise the sign of
		// pi/2 follows whether the start lies left of the end, and deg flips each result.
		if (getCoord(0) == getCoord(2)) {
			if (getCoord(1) <= getCoord(3)) {
				return deg ? Math.PI : 0;
			} else {
				return deg ? 0 : Math.PI;
			}
		} else if (getCoord(0) <= getCoord(2)) {
			return (Math.PI/2) * (deg ? 1 : -1);
		} else  {
			return (Math.PI/2) * (deg ? -1 : 1);
		}
	}
	
	@Override
	final Point2D getAnchor(boolean head) {
		if (head) {
			float x = getCoord(2);
			float y = getCoord(3);
			return new Point2D.Float(x, y);
		} else {
			float x = getCoord(0);
			float y = getCoord(1);
			return new Point2D.Float(x, y);	
		}
	}
	
}
