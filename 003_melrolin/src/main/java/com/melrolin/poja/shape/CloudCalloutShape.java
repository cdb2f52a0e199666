/*
 * Builds a cloud balloon with a trail of three shrinking bubbles as four parts. parts[0] is an
 * outline of quadratic curves given in fractions of width and height. parts[1] to parts[3] are
 * ellipses placed along the line from the balloon center toward the point set by parameters 0 and
 * 1.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Cloud-like balloon with a trail of three bubbles.
 */
public class CloudCalloutShape extends CutoutShape
{
	/**
	 * Text area ratios.
	 */
	static final double[] textRatios = { .151, .137, .654, .652 };

	@Override
	final void initShapes()
	{
		parts = new Shape[4];
		GeneralPath shape = new GeneralPath();

		// The path starts and ends at the same point, so the outline closes without closePath.
		shape.moveTo(0.133F * width, 0.811F * height);
		shape.quadTo(0.027F * width, 0.807F * height, 0F * width, 0.674F * height);
		shape.quadTo(0F * width, 0.610F * height, 0.048F * width, 0.587F * height);
		shape.quadTo(0F * width, 0.555F * height, 0.0F * width, 0.463F * height);
		shape.quadTo(0.0F * width, 0.348F * height, 0.087F * width, 0.334F * height);
		shape.quadTo(0.093F * width, 0.114F * height, 0.239F * width, 0.096F * height);
		shape.quadTo(0.293F * width, 0.091F * height, 0.318F * width, 0.124F * height);
		shape.quadTo(0.359F * width, 0.032F * height, 0.427F * width, 0.032F * height);
		shape.quadTo(0.478F * width, 0.036F * height, 0.508F * width, 0.077F * height);
		shape.quadTo(0.545F * width, 0.000F * height, 0.599F * width, 0.000F * height);
		shape.quadTo(0.653F * width, 0.000F * height, 0.674F * width, 0.059F * height);
		shape.quadTo(0.708F * width, 0.000F * height, 0.762F * width, 0.000F * height);
		shape.quadTo(0.844F * width, 0.000F * height, 0.868F * width, 0.124F * height);
		shape.quadTo(0.950F * width, 0.164F * height, 0.959F * width, 0.284F * height);
		shape.quadTo(0.962F * width, 0.334F * height, 0.947F * width, 0.358F * height);
		shape.quadTo(0.990F * width, 0.408F * height, 0.990F * width, 0.486F * height);
		shape.quadTo(0.990F * width, 0.665F * height, 0.847F * width, 0.692F * height);
		shape.quadTo(0.847F * width, 0.858F * height, 0.723F * width, 0.871F * height);
		shape.quadTo(0.674F * width, 0.881F * height, 0.647F * width, 0.844F * height);
		shape.quadTo(0.617F * width, 0.990F * height, 0.505F * width, 0.995F * height);
		shape.quadTo(0.408F * width, 0.990F * height, 0.375F * width, 0.899F * height);
		shape.quadTo(0.336F * width, 0.949F * height, 0.287F * width, 0.936F * height);
		shape.quadTo(0.187F * width, 0.936F * height, 0.133F * width, 0.811F * height);

		float xrat = getScaledParam(0, 0.061F);
		float yrat = getScaledParam(1, 1.202F);
		// dx and dy run from the balloon center (0.5, 0.5) to the tip point; the defaults 0.061
		// and 1.202 give dx = -0.439 and dy = 0.702.
		double dx = xrat - 0.5;
		double dy = yrat - 0.5;

		// All bubbles follow the line from the balloon center (0.5, 0.5)
		// towards the point (xrat, yrat), in fractions of width and height.
		
		Ellipse2D ellipse0 = new Ellipse2D.Double(
				(0.5 + 0.66 * dx - 0.0815) * width,
				(0.5 + 0.66 * dy - 0.0825) * height,
				0.163 * width, 0.165 * height);
		// Each ellipse is offset by half its size, so the bubble centers sit 0.66, 0.85 and 1.0 of
		// the way along the line; with the defaults the first is centered near (0.21, 0.96) and
		// the last lies exactly on the tip, below the balloon.
		Ellipse2D ellipse1 = new Ellipse2D.Double(
				(0.5 + 0.85 * dx - 0.0545) * width,
				(0.5 + 0.85 * dy - 0.055) * height,
				0.109 * width, 0.110 * height);
		Ellipse2D ellipse2 = new Ellipse2D.Double(
				(0.5 + dx - 0.0375) * width,
				(0.5 + dy - 0.028) * height,
				0.075 * width, 0.056 * height);
		
		parts[0] = shape;
		parts[1] = ellipse0;
		parts[2] = ellipse1;
		parts[3] = ellipse2;
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}
}
