/*
 * Draws a callout: a rectangular box (part 0) with one straight leader line (part 2) from a start
 * point to an end point. Part 1 is a rectangle spanning both the box and the line's endpoints. All
 * four endpoint coordinates come from `getCoord`. `getOffset` and `getOrigin` use the same
 * coordinates to give the line's direction and its anchor point.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Callout1Shape extends CutoutShape {
	
    /**
     * Even indices are x values scaled by `width`, odd ones y values scaled by `height`. Each
     * default is an absolute offset divided by the size it is later multiplied by, so the default
     * end x works out to -30, left of the box.
     */
    private float getCoord(int index) {
		switch (index) {
			case 0:
				return getScaledParam(0, -30f / width) * width;
			case 1:
				return getScaledParam(1, 53f / height) * height;
			case 2:
				return getScaledParam(2, -6f / width) * width;
			// Index 3 and any larger index land here.
			default:
				return getScaledParam(3, 9f / height) * height;
		}
	} // end getCoord
	
    @Override
    final void prepare() {
		parts = new Shape[3];
		parts[0] = new Rectangle2D.Float (0, 0, width, height);
		float endX = getCoord(0), endY = getCoord(1);
		float startX = getCoord(2), startY = getCoord(3);
		parts[2] = new Line2D.Float(startX, startY, endX, endY);
		// Zero is included in both minimums so the bounds always contain the box origin. With
		// endX=-30 and startX=-6, x is -30 and w is 30 plus the largest of -30, -6 and `width`.
		float x = DataReader.min(endX, startX, 0);
		float y = DataReader.min(endY, startY, 0);
		float w = Math.abs(x) + DataReader.max(endX, startX, width);
		float h = Math.abs(y) + DataReader.max(endY, startY, height);
		parts[1] = new Rectangle2D.Float (x, y, w, h);
	} // end prepare
	
    @Override
    final Area createArea() {
		// Only the box forms the area; the leader line is left out.
		return new Area(parts[0]);
    } // end createArea
	
    @Override
    public final Object resolveItem(int id, Color line,
		Color mask, FillPaint combine) {
		// Part 0 uses `combine` when it is present and `mask` otherwise; parts 3 and 4 always get
		// `line`; part 2 gets `line` only while enabled; every other id gets null.
		Object result = null;
		switch (id) {
			case 3:
			case 4:
				result = line;
				break;
			case 0:
				result = (combine == null ? mask : combine);
				break;
			case 2:
				result = (isEnabled() ? line : null);
				break;
			default:
				result = null;
		} // end switch
		return result;
	} // end resolveItem
	
    @Override
    public Color colorOf(int index, Color line) {
		Color result = null;
		switch(index) {
		case 2:
			// This mirrors `resolveItem`: part 2 gets the line color here only when the shape is
			// not enabled.
			result = (! isEnabled() ? line : null);
			break;
		default:
			break;
		}
		return result;
	}
	
    @Override
    final double getOffset(boolean clipped) {
		double offset;
		double x1 = getCoord(0), y1 = getCoord(1);
		double x2 = getCoord(2), y2 = getCoord(3);
		// The arctangent of the slope covers only half a turn, so π is added when the end lies
		// left of the start. End (-30,53) and start (-6,9) give atan(-1.833)≈-1.071, plus π/2 is
		// 0.500, plus π is ≈3.641. Equal x values give ±π/2 from the infinite slope.
		offset = (Math.atan((y1 - y2) / (x1 - x2)) + (Math.PI / 2.0));
		if (x1 < x2) offset += Math.PI;
		// Clipping turns the direction half a turn, to point away from the start point instead.
		if (clipped) {
			offset -= Math.PI;
		}
		return offset;
	} // end getOffset
	
    @Override
    final Point2D getOrigin(boolean clip) {
		// start point when clipped, end point otherwise
		Point2D result = null;
		if (clip) {
			result = new Point2D.Float(getCoord(2), getCoord(3));
		} else {
			result = new Point2D.Float(getCoord(0), getCoord(1));
		}
		return result;
	} // end getOrigin
	
} // end class
