package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import com.melrolin.slides.FillPaint;

/**
 * A rectangle with a leader line.
 *
 */

public class LeaderLineShape extends CutoutShape {

    // rectangle, bounding box and line

    /**
     * Returns a coordinate of the line end points in pixels.
     *
     * @param index 0 and 1 for the start point, 2 and 3 for the end point
     */
    private float valueAt(int index) {
        switch (index) {
            // Each default is a pixel offset turned into a fraction, e.g. -6 / width, and
            // multiplied back, so unadjusted values come out in pixels.
            case 0: return getScaledParam(0, -6.0f / width) * width;
            case 1: return getScaledParam(1, 80.0f / height) * height;
            case 2: return getScaledParam(2, -6.0f /width) * width;
            default: return getScaledParam(3, 7.0f / height) * height;
        }
    }

    final void prepare() {
        // Parts: 0 the rectangle, 1 the box around everything, 2 the leader line.
        parts = new Shape[3]; // 3

        // 0:
        parts[0] = new Rectangle2D.Float(0, 0, width, height);

        // 2:
        float xAdjust = valueAt(0);
        float yAdjust = valueAt(1);
        float x2Adjust = valueAt(2);
        float y2Adjust = valueAt(3);

        parts[2] = new Line2D.Float(xAdjust, yAdjust, x2Adjust, y2Adjust);

        // 1: box around rectangle and line
        float minX = DataReader.min(xAdjust, x2Adjust, 0);
        float minY = DataReader.min(yAdjust, y2Adjust, 0);
        // The third and fourth values are the width and height, adding back the negative origin so
        // the box covers both the line and the rectangle.
        float maxX = Math.abs(minX) + DataReader.max(xAdjust, x2Adjust, width);
        float maxY = Math.abs(minY) + DataReader.max(yAdjust, y2Adjust, height);

        parts[1] = new Rectangle2D.Float(minX, minY, maxX, maxY);
    }

    final Area createArea() {
        // Only the rectangle counts as the area; the line and box do not.
        return new Area(parts[0]);
    }

    /**
     * Returns the paint of the given part.
     */
    public final Object resolveItem(int id, Color fillColor, Color outlineColor, FillPaint gradient) {

        switch (id) {

            // rectangle
            case 0:

                return (gradient != null) ? gradient : outlineColor;

            // line
            case 2:

                return isEnabled() ? fillColor : null;

            case 3:
            case 4:

                return fillColor;

            default:

                return null;
        }
    }

	/**
	 * Returns the color of the given part.
	 */
	public Color colorOf(int ID, Color color) {
		switch (ID) {
			// line
			case 2:
				return isEnabled() ? null : color;
			default:
				return null;
		}
	}

    /**
     * Returns the direction angle at the chosen end of the line.
     */
    final double getOffset(boolean toAdj) {
        // Exact float equality marks a vertical line.
        if (valueAt(0) == valueAt(2)) {
            // vertical
            if (valueAt(1) <= valueAt(3)) {
                return toAdj ? Math.PI : 0;
            }
            else {
                return toAdj ? 0 : Math.PI;
            }
        }
        else if (valueAt(0) <= valueAt(2)) {
            // to the right
            return Math.PI / 2 * (toAdj ? 1 : -1);
        }
        else {
            // to the left
            return Math.PI / 2 * (toAdj ? -1 : 1);
        }
    }

    /*
     * Returns the end point of the line (true) or its start point (false).
     */
    final Point2D getOrigin(boolean toAdj) {
        if (toAdj) {
            float x = valueAt(2);
            float y = valueAt(3);

            return new Point2D.Float(x, y);
        }
        else {
            float x = valueAt(0);
            float y = valueAt(1);

            return new Point2D.Float(x, y);
        }
    }
}
