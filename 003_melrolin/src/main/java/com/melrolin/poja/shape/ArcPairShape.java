/*
 * Builds an arc laid over a matching pie wedge as a two-part composite. initShapes fills parts[0]
 * with the pie and parts[1] with the open arc, both fitted to the width by height box. colorOf
 * gives only the arc the fore color. pickItem gives only the pie the fill paint, or the fore color
 * when there is no fill paint. computeTransform turns the rotation, scale and flip state into one
 * transform and writes the placed bounds into the caller's rectangle.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.PathTransform;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * An arc drawn over its pie-shaped fill.
 */
public class ArcPairShape extends CompositeShape
{

	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}.
	 */
	static final double[] textRatios = { 0, 0, 1, 1 };

	@Override
	final void initShapes()
	{
		// Parameters 0 and 1 are the start and end angles in degrees, defaulting to -90 and 0.
		float angle1 = getParam(0, -90.0F) * 1.0F;
		float angle2 = getParam(1, 0.0F) * 1.0F;

		// Normalize angles
		while (angle2 < angle1)
		{
			// Raising angle2 by whole turns keeps the extent angle2 - angle1 from being negative;
			// for 300 and 10, angle2 becomes 370 and the extent is 70.
			angle2 += 360;
		}

		parts = new Shape[2];

		// Scale the pie to the shape size, then move it to the origin.
		Shape curve = new Arc2D.Double(-50.0, -50.0, 100.0, 100.0,
				-angle2, angle2 - angle1, Arc2D.PIE);
		// The pie's bounds, not the full circle's, are stretched to width by height, so a quarter
		// wedge fills the whole box.
		Rectangle2D rect = curve.getBounds2D();
		AffineTransform scale = AffineTransform.getScaleInstance(width / rect.getWidth(),
				height / rect.getHeight());
		curve = scale.createTransformedShape(curve);
		rect = curve.getBounds2D();

		AffineTransform translate = AffineTransform.getTranslateInstance(-rect.getX(), -rect.getY());
		curve = translate.createTransformedShape(curve);
		parts[0] = curve;

		// The open arc, placed like the pie
		curve = new Arc2D.Double(-50.0, -50.0, 100.0, 100.0, -angle2, angle2 - angle1, Arc2D.OPEN);
		// The arc reuses the pie's scale and translation instead of fitting its own bounds, so it
		// lies exactly on the pie's curved edge even though its bounds lack the center point.
		curve = scale.createTransformedShape(curve);
		curve = translate.createTransformedShape(curve);
		parts[1] = curve;
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}

	@Override
	public final Color colorOf(int shapeIndex, Color foreColor)
	{
		Color partColor = null;
		switch (shapeIndex)
		{
		case 1:
			partColor = foreColor;
			break;
		default:
			break;
		}
		return partColor;
	}


	@Override
	public final Object pickItem(int shapeIndex, Color foreColor, FillPaint fillPaint)
	{
		Object pick = null;
		switch (shapeIndex)
		{
		case 0: // outline
			pick = (fillPaint == null) ? foreColor : fillPaint;
			break;
		default:
			break;
		}
		return pick;
	}

	@Override
	public final void setFlips(boolean hFlip, boolean vFlip)
	{
		// Flips about the center of the box.
		applyFlipAt(hFlip, vFlip, (float)(width / 2.0), (float)(height / 2.0));
	}


	@Override
	final AffineTransform computeTransform(Shape shape, float sx, float sy, Rectangle2D bounds)
	{
		double theta = getRotation(); // in radians
		// Each preConcatenate applies its step after those already added, so the steps take effect
		// in source order.
		PathTransform trans = new PathTransform();
		if (flipped)
		{
			Rectangle2D rect = shape.getBounds2D();
			AffineTransform step = AffineTransform.getTranslateInstance(-rect.getCenterX(),
					-rect.getCenterY());
			trans.preConcatenate(step);
			// When flipped, the shape is first mirrored left to right about its own bounds center.
			step = AffineTransform.getScaleInstance(-1D, 1D);
			trans.preConcatenate(step);
			step = AffineTransform.getTranslateInstance(rect.getCenterX(), rect.getCenterY());
			trans.preConcatenate(step);
		}
		AffineTransform step;
		step = AffineTransform.getRotateInstance(-theta);
		trans.preConcatenate(step);
		step = AffineTransform.getScaleInstance((double)sx, (double)sy);
		trans.preConcatenate(step);

		// Move the transformed bounds to the origin.
		Shape sc = trans.createTransformedShape(identityShape(shape));
		Rectangle2D rect = sc.getBounds2D();
		step = AffineTransform.getTranslateInstance(-rect.getMinX(), -rect.getMinY());
		trans.preConcatenate(step);

		// The identity shape is transformed again so that the recorded bounds include the
		// translation; with theta 0 and no flip they start at 0 and span the scaled size.
		sc = trans.createTransformedShape(identityShape(shape));
		rect = sc.getBounds2D();
		bounds.setRect(sc.getBounds2D());
		// The rotation is restored about the center of the placed bounds, then a second mirror
		// about that same center follows, so the result keeps its place while regaining its turn
		// and flip.
		step = AffineTransform.getRotateInstance(theta, rect.getCenterX(),
				rect.getCenterY());
		trans.preConcatenate(step);
		if (flipped)
		{
			step = AffineTransform.getTranslateInstance(-rect.getCenterX(),
					-rect.getCenterY());
			trans.preConcatenate(step);
			step = AffineTransform.getScaleInstance(-1D, 1D);
			trans.preConcatenate(step);
			step = AffineTransform.getTranslateInstance(rect.getCenterX(),
					rect.getCenterY());
			trans.preConcatenate(step);
		}
		return trans;
	}
}
