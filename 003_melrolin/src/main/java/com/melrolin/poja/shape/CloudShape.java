/*
 * Builds a cloud outline from fifteen quadratic curves whose coordinates are fractions of width
 * and height. The path is passed through ShapeUtil.normalize and paired with a slightly inset text
 * area.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Shape to represent a cloud.
 *
 */
public class CloudShape extends ComputedShapeBase
{
	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}.
	 */
	static final double[] textRatios = { .144, .15, .712, .7 };

	@Override
	final Shape createShape()
	{
		GeneralPath path = new GeneralPath();

		// The path starts and ends at (0.362, 0.849) of the box without closePath. Control points
		// reaching 0 and 1 keep every curve inside the box, though the curves themselves stop
		// short of some edges.
		path.moveTo(0.362F * width, 0.849F * height);
		path.quadTo(0.467F * width, 1.0F * height, 0.596F * width, 0.865F * height);
		path.quadTo(0.622F * width, 0.838F * height, 0.625F * width, 0.798F * height);
		path.quadTo(0.781F * width, 0.869F * height, 0.817F * width, 0.668F * height);
		path.quadTo(1.0F * width, 0.582F * height, 0.912F * width, 0.372F * height);
		path.quadTo(0.946F * width, 0.239F * height, 0.839F * width, 0.174F * height);
		path.quadTo(0.763F * width, 0.0F * height, 0.656F * width, 0.114F * height);
		path.quadTo(0.562F * width, 0.0F * height, 0.496F * width, 0.132F * height);
		path.quadTo(0.381F * width, 0.038F * height, 0.313F * width, 0.168F * height);
		path.quadTo(0.172F * width, 0.098F * height, 0.107F * width, 0.253F * height);
		path.quadTo(0.082F * width, 0.311F * height, 0.094F * width, 0.354F * height);
		path.quadTo(0.0F * width, 0.374F * height, 0.0F * width, 0.486F * height);
		path.quadTo(0.0F * width, 0.542F * height, 0.053F * width, 0.576F * height);
		path.quadTo(0.0F * width, 0.663F * height, 0.058F * width, 0.737F * height);
		path.quadTo(0.085F * width, 0.778F * height, 0.133F * width, 0.773F * height);
		path.quadTo(0.233F * width, 0.934F * height, 0.362F * width, 0.849F * height);

		return ShapeUtil.normalize(path);
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}

}
