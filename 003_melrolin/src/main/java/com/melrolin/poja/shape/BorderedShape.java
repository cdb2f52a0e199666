package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shapes that have "open" borders (ie: <code>Line</code> and <code>ElbowConnector</code>),
 * and have separate stroke styles and end decorators.
 * 
 * @see Shape
 */
public abstract class BorderedShape extends CutoutShape implements ShapeData {

	static final double[] RATIOS = {0.144, 0.150, 0.712, 0.7};

	/**
	 * Whether the end decorations have already been added.
	 */
	private boolean drawn = false;

	/**
     * {@inheritDoc}
     */
	@Override
	final void initShapes() {
		// Slot 0 is the background rectangle and slot 1 the border path; drawPart and
		// indexIterator rely on this order.
		parts = new Shape[2];
		parts[0] = new Rectangle2D.Float(0, 0, width, height);
		parts[1] = createPath(x, y, width, height);
	}

	/**
	 * Return the path or area for this shape.
	 * 
	 * @param x
	 *            the starting X of the border path
	 * @param y
	 *            the starting Y of the border path
	 * @param w
	 *            the width of the path bounding box.
	 * @param h
	 *            the height of the path bounding box
	 * @return the path
	 */
	abstract Shape createPath(float x, float y, float w, float h);

	/**
	 * Determine the angle of an shape segment, based on which end of the
	 * path is passed in.  Used to orient the arrowheads. 
	 * 
	 * @param s
	 *            the edge path, from which to determine the angle.
	 * @param start
	 *            whether the start or end of the path should be used to
	 *            compute the angle.
	 * @return the angle, in radians.
	 */
	abstract double computeAngle(Shape s, boolean start);

	/**
     * {@inheritDoc}
     */
	@Override
	public final double[] getRatios() {
		return RATIOS;
	}

	/**
	 * Add the end decorations to the shape and replace the line by its
	 * stroked outline.  Only the first call has an effect.
	 */
	@Override
	public void drawPart(int aType1, int aSize1, int aSpace1, int aType2,
			int aSize2, int aSpace2, int aLineWidth, float[] aPattern,
			int aCap) {

		// Guards against adding the end decorations twice, which would grow the parts array again
		// and stroke an already stroked outline.
		if (drawn) {
			return;
		}

		drawn = true;

		// Decorations that are cut out of the stroked line
		Area filled = new Area();

		if (aType1 > 0) {
			Shape f = ShapeData.defaultSource.createShape(aType1, aSize1, aSpace1,
					aLineWidth);
			if (f != null) {
				// The start decoration takes its angle from computeAngle with start false, and the
				// end decoration uses start true.
				double angle = computeAngle(f, false);

				Shape g = ShapeData.defaultSource.createOutline(aType1, aSize1,
						aSpace1, aLineWidth);
				if (g != null) {
					g = ShapeUtil.rotateShape(g, angle, 0, 0);
				}

				f = ShapeUtil.rotateShape(f, angle, 0, 0);

				// Grows the array by one so the decoration is appended after the background and
				// the border, keeping slots 0 and 1 in place.
				Shape[] old = parts;
				parts = new Shape[old.length + 1];
				System.arraycopy(old, 0, parts, 0, old.length);

				/*
				 * The start decoration is not shifted, as it sits at the
				 * origin where the line begins.
				 */
				parts[parts.length - 1] = f;
				if (g != null) {
					filled.add(new Area(g));
				}
			}
		}

		if (aType2 > 0) {
			Shape f = ShapeData.defaultSource.createShape(aType2, aSize2, aSpace2,
					aLineWidth);
			if (f != null) {
				double angle = computeAngle(f, true);

				Shape g = ShapeData.defaultSource.createOutline(aType2, aSize2,
						aSpace2, aLineWidth);
				if (g != null) {
					g = ShapeUtil.rotateShape(g, angle, 0, 0);
				}

				f = ShapeUtil.rotateShape(f, angle, 0, 0);

				// The end decoration is built around the origin, so it is moved to the far corner
				// (width, height) where the path ends.
				AffineTransform tx = AffineTransform.getTranslateInstance(width,
						height);
				f = tx.createTransformedShape(f);
				if (g != null) {
					g = tx.createTransformedShape(g);
				}
				
				Shape[] old = parts;
				parts = new Shape[old.length + 1];
				System.arraycopy(old, 0, parts, 0, old.length);
				parts[parts.length - 1] = f;
				if (g != null) {
					filled.add(new Area(g));
				}
			}
		}

		// Miter limit 10 and dash phase 0; aPattern may be null for a solid line.
		Stroke stroke = new BasicStroke(aLineWidth, aCap, BasicStroke.JOIN_MITER,
				10, aPattern, 0);

		// Replace the line with the stroked version, and cutout the decorators
		parts[1] = stroke.createStrokedShape(parts[1]);
		// The stroked outline is wrapped in an Area so that the decorations can be subtracted from
		// it.
		if (!(parts[1] instanceof Area)) {
			parts[1] = new Area(parts[1]);
		}
		((Area)parts[1]).subtract(filled);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isClosed() {
		return false;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isFilled() {
		return true;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	final Iterator indexIterator() {
		// Lists indices 1 to length-1, so the background at index 0 is never picked.
		List l = new ArrayList(parts.length - 1);
		// No indices for the background
		for (int i = 1; i < parts.length; i++) {
			l.add(new Integer(i));
		}
		return l.iterator();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final Object pickItem(int aIndex, Color aClipLine, FillPaint aFill) {
		switch (aIndex) {
		case 0:
			return null;
		default:
			return super.pickItem(aIndex, aClipLine, aFill);
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final Color colorOf(int aPart, Color aDefaultColor) {
		return null;
	}

}
