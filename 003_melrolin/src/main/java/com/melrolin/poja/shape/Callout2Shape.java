/*
 * Draws a callout box (part 0) with a two-segment leader (part 2) that runs from an end point
 * through a bend to a start point. Part 1 is a rectangle spanning the box and all three points.
 * Six coordinates from `getCoord` feed `prepare`, `getOffset` and `getOrigin`. Color and item
 * lookup match the single-segment callout.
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

public class Callout2Shape extends CutoutShape {
	
	/**
	 * Indices 0–1 are the end point, 2–3 the bend, and 4–5 the start. Even indices scale by
	 * `width` and odd ones by `height`, and index 5 or higher falls to the default.
	 */
	private float getCoord(int index) {
		 switch(index) {
		 case 0:
			 return  getScaledParam(0, -30f / width) * width;
		 case 1:
			 return getScaledParam(1, 53f / height) * height;
		 case 2:
			 return getScaledParam(2, -12f / width) * width;
		 case 3:
			 return getScaledParam(3, 9f / height) * height;
		 case 4:
			 return getScaledParam(4, -6f / width) * width;
		 default:
			 return getScaledParam(5, 9f / height) * height;
		 }
	}

	@Override
	final void prepare() {
		parts = new Shape[3];
		parts[0] = new Rectangle2D.Float(0, 0, width, height);
		float endX = getCoord(0), endY = getCoord(1);
		float mlX  = getCoord(2), mlY  = getCoord(3);
		float sX   = getCoord(4), sY   = getCoord(5);

		// The path is never closed, so it stays an open polyline rather than a filled triangle.
		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(endX, endY);
		arrow.lineTo(mlX, mlY);
		arrow.lineTo(sX, sY);
		parts[2] = arrow;
		
		// Zero keeps the box origin inside the bounds even when every point lies right of or below
		// it.
		float x = DataReader.min(endX, mlX, sX, 0);
		float y = DataReader.min(endY, mlY, sY, 0);
		float w = Math.abs(x) + DataReader.max(endX, mlX, sX, width);
		float h = Math.abs(y) + DataReader.max(endY, mlY, sY, height);

		parts[1] = new Rectangle2D.Float(x, y, w, h);
	}

	@Override
	final Area createArea() {
		// The area covers only the box, not the leader.
		return new Area(parts[0]);
	}
	
	@Override
	public final Object resolveItem(int id, Color line,
		Color mask, FillPaint combine) {
		// Same mapping as the single-line callout: fill or mask for part 0, line color for parts 3
		// and 4, and for part 2 only while enabled.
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
			// Part 2 takes the line color here only when disabled, the opposite of `resolveItem`.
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
		if (clipped) {
			// When clipped, only the horizontal order of the end point and the bend matters: π/2
			// if the end is to the left, otherwise -π/2, returned immediately.
			if (getCoord(0) < getCoord(2)) {
				return (Math.PI / 2.0);
			} else {
				return -(Math.PI / 2.0);
			}
		} else {
			double x1 = getCoord(0), y1 = getCoord(1);
			double x2 = getCoord(2), y2 = getCoord(3);
			// Unclipped, the angle follows the end-to-bend segment. End (-30,53) and bend (-12,9)
			// give atan(-2.444)≈-1.183, plus π/2 is 0.388, and since -30<-12 π is added, giving
			// ≈3.529.
			offset = (Math.atan((y1 - y2) / (x1 - x2)) + (Math.PI / 2.0));
			if (x1 < x2) offset += Math.PI;
		}
		if (clipped) {
			offset -= Math.PI;
		}
		return offset;
	}

	@Override
	final Point2D getOrigin(boolean clip) {
		// start point when clipped, end point otherwise
		if (clip) {
			// The clipped origin is the start point, indices 4 and 5, not the bend.
			return new Point2D.Float(getCoord(4), getCoord(5));
		} else {
			return new Point2D.Float(getCoord(0), getCoord(1));
		}
	}
	
} // end Callout2Shape
