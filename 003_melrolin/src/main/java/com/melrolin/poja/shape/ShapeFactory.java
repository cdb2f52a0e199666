package com.melrolin.poja.shape;

import java.awt.Shape;

/**
 * The shape creation interface.
 * 
 */
public interface ShapeFactory
{

	/**
	 * Returns the number of horizontal positions included in a shape set.
	 */
	public int getHorizontalCount(int shapeSetVersion);

	/**
	 * Returns the number of vertical positions included in a shape set.
	 */
	public int getVerticalCount(int shapeSetVersion);

	/**
	 * Produces a shape of the given type.
	 * 
	 * @param type
	 *            indicates the type of shape wanted.
	 * @param horizontalType
	 *            indicates a shape position within a horizontal range.
	 * @param verticalType
	 *            indicates a shape position within a vertical range.
	 * @param lineWidth
	 *            the line width the shape is sized for.
	 */
	public Shape createShape(int type, int horizontalType, int verticalType, float lineWidth);

	/**
	 * Supplies an outline of a shape showing its boundaries.
	 * 
	 * @param type
	 *            indicates the type of shape wanted.
	 * @param horizontalType
	 *            indicates a shape position within a horizontal range.
	 * @param verticalType
	 *            indicates a shape position within a vertical range.
	 * @param lineWidth
	 *            the line width the outline is sized for.
	 */
	public Shape createOutline(int type, int horizontalType, int verticalType, float lineWidth);
}
