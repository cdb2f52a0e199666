package com.melrolin.animation;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * What an animation sets of a shape at a moment: alphas, colours, paint, position, size,
 * rotation, scale, clip and wipe; a property left null is not animated. ShapeStyle implements it.
 */
public interface Animation extends Cloneable {

	static Animation fromBounds(Rectangle2D bounds) {
		return ShapeStyle.ofRect(bounds);
	}

	static Animation fromRect(double x, double y, double width, double height) {
		return ShapeStyle.ofBounds(x, y, width, height);
	}

	/**
	 * Getters use boxed types so that null can mean the property is not animated.
	 */
	Float getFillAlpha();

	Float getLineAlpha();

	Rectangle2D getRectangle();

	Color getPenColour();

	FillPaint getPaint();

	Color getFillColour();

	Color getShadowColour();

	Point2D getPosition();

	Dimension2D getSize();

	Double getRotation();

	Double getScale();

	Rectangle2D getClip();

	SegmentKey getWipe();

	/** The outline's stroke; null where the implementation keeps none. */
	default java.awt.Stroke getLineStyle() {
		return null;
	}

	void setPosition(Point2D position);

	void setPosition(double x, double y);

	void setSize(Dimension2D size);

	void setSize(double width, double height);

	void setBounds(double x, double y, double width, double height);

	void setBounds(Rectangle2D bounds);

	void setPenColour(Color color);

	void setPaint(FillPaint paint);

	void setFillColour(Color fillColor);

	void setShadowColour(Color shadowColour);

	void setPenColour(int r, int g, int b);

	/**
	 * The boxed setters take null to clear a property; the primitive ones always set a value.
	 */
	void setRotation(Double rotation);

	void setRotation(double rotation);

	void setScale(double scale);

	void setScale(Double scale);

	void setFillAlpha(Float fillAlpha);

	void setFillAlpha(float fillAlpha);

	void setLineAlpha(Float lineAlpha);

	void setLineAlpha(float lineAlpha);

	void setClip(Rectangle2D clip);

	void setWipe(SegmentKey wipe);

	/**
	 * Combines the other animation's values into this one, property by property.
	 */
	void blendWith(Animation other);

	/**
	 * Returns Object, as Object.clone does, so callers cast the result.
	 */
	Object clone();
}
