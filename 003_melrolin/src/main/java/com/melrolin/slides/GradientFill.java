/*
 * Fills a shape with a multi-stop colour gradient, picking one of three routes from fillType in
 * paintFill. The linear route builds one MultiGradientPaint along an axis through the centre of
 * the shape's bounds, rotated by rampStart. The path route builds one paint between a centre or
 * corner point and another point chosen by flags. The split route cuts the bounding box into two
 * or four triangles and fills the shape once per triangle, each clipped and painted with its own
 * gradient. Every route builds colours from the parallel reds/greens/blues arrays, passes
 * positions and fillType to each paint, and turns antialiasing off on the caller's Graphics2D.
 */
package com.melrolin.slides;

import com.melrolin.common.MultiGradientPaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class GradientFill extends FillPaint implements Paint {

	/**
	 * Gradient stop positions, given unchanged to every MultiGradientPaint built here. Each paint
	 * pairs them with the colour array built from reds/greens/blues, so their lengths are expected
	 * to match.
	 */
	protected double[] positions;

	public GradientFill(int fillType, int rampStart,
			int rampPercent, int angle, int[] red, int[] green, int[] blue,
          double[] posArray) {
		super(fillType, rampStart, rampPercent, angle, red, green, blue);
		// The array is kept as given, not copied; clone() passes this same array on to the new
		// instance.
		positions = posArray;
	}

	@Override
	final void paintFill(int x, int y, int width, int height,
          Shape shape, Graphics2D g2d) {
		// Only fillType values 9 to 13 draw anything; any other value returns without touching
		// g2d.
		switch (fillType) {
			case 9 :
	            fillPaint(shape, g2d);
				break;
			case 10 :
	            fillByType(shape, g2d);
				break;
			case 11 :
	            fillWithPaint(shape, g2d);
				break;
			case 12 :
	            fillPaint(shape, g2d);
			case 13 :
	            fillPaint(shape, g2d);
				break;
			default :
				break;
		}
	}

	/**
	 * Linear route: builds the rotated axis paint for the shape and fills the shape with it in one
	 * pass.
	 */
	private final void fillPaint(Shape shape, Graphics2D g2d) {
		Paint paint;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		paint = createLinearPaint(shape);
		g2d.setPaint(paint);
		g2d.fill(shape);
		paint = null;
	}

	/**
	 * Derives a gradient axis of length c, centred on the bounds and rotated, so the ramp runs
	 * across the whole box. Example: bounds 200x100 at angle 0 give c = 200, p1 = (0,50), p2 =
	 * (200,50); at angle 90 they give c = 100, p1 = (100,0), p2 = (100,100).
	 */
	public final MultiGradientPaint createLinearPaint(Shape shape) {
		Color[] cA = new Color[reds.length];
		for (int i = 0; i < cA.length; i++)
			cA[i] = new Color(reds[i], greens[i], blues[i]);

		// Integer division runs before toRadians, so the quotient is whole degrees: a rampStart of
		// 5400000 becomes 90 and one of 5399999 becomes 89.
		double radAngle = Math.toRadians(rampStart / 60000);
		Rectangle2D rec = shape.getBounds2D();

		double d = rec.getHeight(), w = rec.getWidth();
		double c;

		// In the second and fourth quadrants, width and height swap in the projection, because the
		// modulo keeps only the angle within its quadrant. Angles of 360 degrees or more fall to
		// the else branch.
		if (radAngle >= Math.toRadians(90) && radAngle < Math
				.toRadians(180) || radAngle >= Math.toRadians(270)
				&& radAngle < Math.toRadians(360)) {
			// Length of the box projected onto the rotated axis. At 90 degrees the remainder is 0,
			// so c = d * 1 + w * 0, which is the height.
			c = d * Math.cos(radAngle % Math.toRadians(90)) + w
					* Math.sin(radAngle % Math.toRadians(90));
		} else {
			c = w * Math.cos(radAngle % Math.toRadians(90)) + d
					* Math.sin(radAngle % Math.toRadians(90));
		}

		// The rotation pivots on the origin, so the axis endpoints are rotated first and only then
		// moved to the centre. Swapping the two transforms would move the axis off the centre.
		AffineTransform at = new AffineTransform();
		at.setToRotation(radAngle);

		AffineTransform mat = new AffineTransform();
		// Only the width and height of the bounds are used, so the axis is centred as if the
		// bounds began at 0,0.
		mat.setToTranslation(w / 2, d / 2);

		Point2D.Double p1 = new Point2D.Double(-c / 2, 0);
		Point2D.Double p2 = new Point2D.Double(c / 2, 0);

		at.transform(p1, p1);
		mat.transform(p1, p1);
		at.transform(p2, p2);
		mat.transform(p2, p2);

		MultiGradientPaint lgp = new MultiGradientPaint(p1, p2, cA, positions,
                fillType);
		return lgp;
	}

	/**
	 * Path route: fills the shape in one pass with the paint from createPathPaint.
	 */
	private final void fillWithPaint(Shape shape, Graphics2D g2d) {
		Paint p = null;
		Shape s = null;
		Rectangle2D rec = shape.getBounds2D();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		p = createPathPaint(shape);
		g2d.setPaint(p);
		g2d.fill(shape);
		p = null;
		s = null;
		rec = null;
	}

	/**
	 * flags picks the two endpoints in bounds-local space: 0x0f runs from the centre to the
	 * top-left, 0x03 from the top-left to the bottom-right, 0x06 from the bottom-left to the
	 * top-right, 0x09 from the top-right to the bottom-left, and 0x0c from the bottom-right to the
	 * top-left.
	 */
	public final MultiGradientPaint createPathPaint(Shape shape) {
		int fillAngle = flags;
		Point2D.Double p1 = null, p2 = null;
		Rectangle2D rec = shape.getBounds2D();

		Color[] cA = new Color[reds.length];
		for (int i = 0; i < cA.length; i++)
			cA[i] = new Color(reds[i], greens[i], blues[i]);

		switch (fillAngle) {
 	        case 0x0000000f : 
				p1 = new Point2D.Double(rec.getWidth() / 2, rec.getHeight() / 2);
				p2 = new Point2D.Double();
	            break;
 	        case 0x00000003 : 
				p1 = new Point2D.Double();
				p2 = new Point2D.Double(rec.getWidth(), rec.getHeight());
	            break;
 	        case 0x00000006 : 
				p1 = new Point2D.Double(0, rec.getHeight());
				p2 = new Point2D.Double(rec.getWidth(), 0);
	            break;
 	        case 0x00000009 : 
				p1 = new Point2D.Double(rec.getWidth(), 0);
				p2 = new Point2D.Double(0, rec.getHeight());
	            break;
 	        case 0x0000000c : 
				p1 = new Point2D.Double(rec.getWidth(), rec.getHeight());
				p2 = new Point2D.Double();
	            break;
			default :
				break;
		}

		MultiGradientPaint lgp = new MultiGradientPaint(p1, p2, cA, positions,
                fillType);
		return lgp;
	}

	/**
	 * Split route: the same five flags values pick a triangle layout. With any other value nothing
	 * is filled, though antialiasing is still switched off.
	 */
	private void fillByType(Shape shape, Graphics2D g2d) {
		int fillAngle = flags;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		Paint p = null;
		Color[] cA = new Color[reds.length];
		for (int i = 0; i < cA.length; i++)
			cA[i] = new Color(reds[i], greens[i], blues[i]);

		switch (fillAngle) {
 	        case 0x0000000f : 
				fillFourWay(cA, shape, g2d);
	            break;
 	        case 0x00000003 : 
				fillCornersA(cA, shape, g2d);
	            break;
 	        case 0x00000006 : 
				fillCornersB(cA, shape, g2d);
	            break;
 	        case 0x00000009 : 
				fillCornersC(cA, shape, g2d);
	            break;
 	        case 0x0000000c : 
				fillCornersD(cA, shape, g2d);
	            break;
			default :
				break;
		}
	}

    /**
     * Four triangles meet at the box centre, one on each edge, and each gets a gradient from the
     * centre to the midpoint of its outer edge. Example for 200x100: the top triangle is
     * (0,0),(200,0),(100,50) with its gradient running from (100,50) to (100,0).
     */
    private void fillFourWay(Color[] cA, Shape shape, Graphics2D g2d) {
		Polygon r = null;
		Paint p = null;
		Rectangle2D rec = shape.getBounds2D();

		int[] xPoints = { 0, (int) rec.getWidth(),
				(int) (rec.getWidth() / 2) };
		int[] yPoints = { 0, 0, (int) (rec.getHeight() / 2) };
		r = new Polygon(xPoints, yPoints, xPoints.length);
		Point2D.Double p1 = new Point2D.Double(rec.getWidth() / 2, rec
				.getHeight() / 2);
		Point2D.Double p2 = new Point2D.Double(rec.getWidth() / 2, 0);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		// setClip replaces any clip already on g2d rather than intersecting with it. The whole
		// shape is filled each time and the clip keeps only one triangle, so the last triangle's
		// clip stays on g2d after return.
		g2d.setClip(r);
		g2d.fill(shape);

		// The point arrays are rewritten in place for the next triangle, and a new Polygon is
		// built from them.
		xPoints[0] = (int) rec.getWidth();
		xPoints[1] = (int) rec.getWidth();
		xPoints[2] = (int) (rec.getWidth() / 2);
		yPoints[0] = 0;
		yPoints[1] = (int) rec.getHeight();
		yPoints[2] = (int) (rec.getHeight() / 2);
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(rec.getWidth() / 2, rec.getHeight() / 2);
		p2 = new Point2D.Double(rec.getWidth(), rec.getHeight() / 2);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = (int) rec.getWidth();
		xPoints[1] = 0;
		xPoints[2] = (int) (rec.getWidth() / 2);
		yPoints[0] = (int) rec.getHeight();
		yPoints[1] = (int) rec.getHeight();
		yPoints[2] = (int) (rec.getHeight() / 2);
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(rec.getWidth() / 2, rec.getHeight() / 2);
		p2 = new Point2D.Double(rec.getWidth() / 2, rec.getHeight());
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = 0;
		xPoints[1] = (int) (rec.getWidth() / 2);
		xPoints[2] = 0;
		yPoints[0] = 0;
		yPoints[1] = (int) (rec.getHeight() / 2);
		yPoints[2] = (int) rec.getHeight();
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(rec.getWidth() / 2, rec.getHeight() / 2);
		p2 = new Point2D.Double(0, rec.getHeight() / 2);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);
		p = null;
		rec = null;
		r = null;
	}

    /**
     * Splits the box along the top-left to bottom-right diagonal. The upper-right triangle ramps
     * along the top edge from left to right, and the lower-left triangle ramps down the left edge.
     */
    private void fillCornersA(Color[] cA, Shape shape, Graphics2D g2d) {
		Polygon r = null;
		Paint p = null;
		Rectangle2D rec = shape.getBounds2D();

		int[] xPoints = { 0, (int) rec.getWidth(), (int) rec.getWidth() };
		int[] yPoints = { 0, 0, (int) rec.getHeight() };
		r = new Polygon(xPoints, yPoints, xPoints.length);
		Point2D.Double p1 = new Point2D.Double(0, 0);
		Point2D.Double p2 = new Point2D.Double(rec.getWidth(), 0);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = 0;
		xPoints[1] = (int) rec.getWidth();
		xPoints[2] = 0;
		yPoints[0] = 0;
		yPoints[1] = (int) rec.getHeight();
		yPoints[2] = (int) rec.getHeight();
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(0, 0);
		p2 = new Point2D.Double(0, rec.getHeight());
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);
		p = null;
		rec = null;
		r = null;
	}

    /**
     * Splits the box along the top-right to bottom-left diagonal, with both ramps starting at the
     * top-right corner. The upper-left triangle runs to the top-left corner and the lower-right
     * triangle runs down to the bottom-right corner. Each paint is given its own copies of the
     * colour and position arrays.
     */
    private void fillCornersC(Color[] cA, Shape shape, Graphics2D g2d) {
		Polygon r = null;
		Paint p = null;
		Rectangle2D rec = shape.getBounds2D();

		int[] xPoints = { 0, (int) rec.getWidth(), 0 };
		int[] yPoints = { 0, 0, (int) rec.getHeight() };
		r = new Polygon(xPoints, yPoints, xPoints.length);
		Point2D.Double p1 = new Point2D.Double(rec.getWidth(), 0);
		Point2D.Double p2 = new Point2D.Double(0, 0);
		p = new MultiGradientPaint(p1, p2,
				cA.clone(), positions
						.clone(), fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = 0;
		yPoints[0] = (int) rec.getHeight();
		xPoints[1] = (int) rec.getWidth();
		yPoints[1] = (int) rec.getHeight();
		xPoints[2] = (int) rec.getWidth();
		yPoints[2] = 0;
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(rec.getWidth(), 0);
		p2 = new Point2D.Double(rec.getWidth(), rec.getHeight());
		p = new MultiGradientPaint(p1, p2,
				cA.clone(), positions
						.clone(), fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);
		p = null;
		rec = null;
		r = null;
	}

    /**
     * Uses the same top-right to bottom-left diagonal, with both ramps starting at the bottom-left
     * corner. The upper-left triangle runs up to the top-left corner and the lower-right triangle
     * runs along the bottom edge to the bottom-right corner.
     */
    private void fillCornersB(Color[] cA, Shape shape, Graphics2D g2d) {
		Polygon r = null;
		Paint p = null;
		Rectangle2D rec = shape.getBounds2D();

		int[] xPoints = { 0, (int) rec.getWidth(), 0 };
		int[] yPoints = { 0, 0, (int) rec.getHeight() };
		r = new Polygon(xPoints, yPoints, xPoints.length);
		Point2D.Double p1 = new Point2D.Double(0, rec.getHeight());
		Point2D.Double p2 = new Point2D.Double(0, 0);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = 0;
		yPoints[0] = (int) rec.getHeight();
		xPoints[1] = (int) rec.getWidth();
		yPoints[1] = 0;
		xPoints[2] = (int) rec.getWidth();
		yPoints[2] = (int) rec.getHeight();
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(0, rec.getHeight());
		p2 = new Point2D.Double(rec.getWidth(), rec.getHeight());
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);
		p = null;
		rec = null;
		r = null;
	}

    /**
     * Splits along the top-left to bottom-right diagonal, with both ramps starting at the
     * bottom-right corner. The upper-right triangle runs up to the top-right corner and the
     * lower-left triangle runs along the bottom edge to the bottom-left corner.
     */
    private void fillCornersD(Color[] cA, Shape shape, Graphics2D g2d) {
		Polygon r = null;
		Paint p = null;
		Rectangle2D rec = shape.getBounds2D();

		int[] xPoints = { 0, (int) rec.getWidth(), (int) rec.getWidth() };
		int[] yPoints = { 0, 0, (int) rec.getHeight() };
		r = new Polygon(xPoints, yPoints, xPoints.length);
		Point2D.Double p1 = new Point2D.Double(rec.getWidth(), rec
				.getHeight());
		Point2D.Double p2 = new Point2D.Double(rec.getWidth(), 0);
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);

		xPoints[0] = 0;
		xPoints[1] = (int) rec.getWidth();
		xPoints[2] = 0;
		yPoints[0] = 0;
		yPoints[1] = (int) rec.getHeight();
		yPoints[2] = (int) rec.getHeight();
		r = new Polygon(xPoints, yPoints, xPoints.length);
		p1 = new Point2D.Double(rec.getWidth(), rec.getHeight());
		p2 = new Point2D.Double(0, rec.getHeight());
		p = new MultiGradientPaint(p1, p2, cA,
				positions, fillType);
		g2d.setPaint(p);
		g2d.setClip(r);
		g2d.fill(shape);
		p = null;
		rec = null;
		r = null;
	}

	/**
	 * flags is passed into the angle parameter, and the colour and position arrays are shared with
	 * the copy rather than duplicated.
	 */
	@Override
	public final GradientFill clone() {
		GradientFill clone = new GradientFill(
				fillType, rampStart,
				rampPercent, flags, reds, greens, blues,
				positions);
		return clone;
	}

	@Override
	public final PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		// The fill is always drawn through the MultiGradientPaint objects, so no context is produced
		// here.
		return null;
	}

	@Override
	public final int getTransparency() {
		return 0;
	}
}
