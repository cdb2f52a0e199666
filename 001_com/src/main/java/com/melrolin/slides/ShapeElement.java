/*
 * Builds a shape track: refresh encodes the shape and stroke width through the writer and keeps
 * the returned index. sameAs and hashCode decide when two elements count as the same track.
 */
package com.melrolin.slides;

import java.awt.Shape;

import com.melrolin.util.geom.ShapeUtils;

public class ShapeElement
extends AbstractShapeElement
{
	private Shape shape = null;
	private float strokeWidth = 0f;

	public ShapeElement(Shape gp, float strokeWidth) {
		shape = gp;
		this.strokeWidth = strokeWidth;
	}

	public ShapeElement(Shape gp) {
		this(gp, 0f);
	}

	public final boolean sameAs(TrackBase obj) {
		// Shapes match within a 0.01 tolerance. Two null shapes match, but a null and a non-null
		// shape do not.
		return ((obj != null) && (this.getClass().equals(obj.getClass())) &&
				(strokeWidth == ((ShapeElement)obj).strokeWidth) &&
				((((shape == null) && (((ShapeElement)obj).shape == null))) ||
						((shape != null) && (((ShapeElement)obj).shape != null) && (ShapeUtils.shapesMatch(shape, ((ShapeElement)obj).shape, 0.01))))
		);
	}


	/**
	 * Returns a hashcode value for this Shape object.
	 *
	 * @return a hashcode value for this shape.
	 */
	public final int hashCode() {
		return ((new Float(strokeWidth)).hashCode() ^ (shape != null ? shape.getBounds().hashCode() : 0));
	}

	public final void refresh() {
		setIndex(getContext().encodeShape(shape, strokeWidth));
	}
}
