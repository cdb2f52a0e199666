package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * A shape whose outline is kept as an {@link java.awt.geom.Area Area}.
 * 
 */
public abstract class AreaShape extends AbstractShape
{

	/**
	 * A shape that is already an Area is kept as is, while any other shape is converted. This
	 * means the stored shape is always an Area.
	 */
	@Override
	final void initShapes()
	{
		Shape area = createShape();
		if (area instanceof Area)
		{
			shape = area;
		} else
		{
			shape = new Area(area);
		}
	}

	/**
	 * Creates the outline of this shape within a rectangle of size
	 * <i>width</i> by <i>height</i>.
	 * @return a purely geometric shape. This shape may consist of
	 *         non-contiguous parts, overlapping parts, or be concave.
	 */
	abstract Shape createShape();

}
