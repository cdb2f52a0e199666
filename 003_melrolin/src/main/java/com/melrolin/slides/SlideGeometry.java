package com.melrolin.slides;

import com.melrolin.poja.generalelmts.FillStyle;
import com.melrolin.poja.generalelmts.StrokeStyle;
import com.melrolin.poja.shape.ShapeStyle;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A drawn slide element made of one or more outlines (the shape itself plus, while hidden is
 * set, the segments of its child group such as a shadow), with its placement transforms and the
 * per-outline fill, colour, opacity and scale that the shape writer asks for.
 */
public interface SlideGeometry {
	void setLayout(ShapeStyle style);

	void setRotationAround(double angle, float x, float y);

	void setRotation(double angle);

	void setFlipsAndCrop(boolean flipH, boolean flipV, float x, float y);

	void setFlips(boolean flipH, boolean flipV);

	void setCrop(float scaleX, float scaleY, float x, float y);

	void setScale(float dx, float dy);

	/**
	 * Placement in long units, read apart from the Rectangle2D that getBounds gives.
	 */
	long getLeftOffset();

	long getTopOffset();

	long getWidthUnits();

	long getHeightUnits();

	// No shape here keeps a size apart from its bounds, so the outline paint takes the bounds.
	default boolean hasFixedSize() { return false; }

	void setSelected(boolean selected);

	boolean isHidden();

	Rectangle2D getBounds();

	int getIndex();

	/**
	 * The per-outline getters take an outline index; getCount gives how many outlines the element
	 * has.
	 */
	Object getFill(int index, Color fill, Color alt, FillPaint paint);

	Color getColor(int index, Color fallback);

	boolean isVisible(int index);

	boolean isLocked(int index);

	int getCount();

	Shape getShape(int index);

	/**
	 * Opacity and scale take the value the writer would use and return the one that applies to
	 * that outline.
	 */
	float getOpacity(int index, float opacity);

	float getScale(int index, float scale);

	StrokeStyle getStyle();

	void setStyle(StrokeStyle style);

	FillStyle getFormat();

	void setFormat(FillStyle format);
}
