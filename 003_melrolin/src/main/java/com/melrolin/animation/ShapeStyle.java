/*
 * Holds a shape's animatable state as nullable fields, where null means unset: alphas, colours,
 * paint, position, size, rotation, scale, clip, wipe and stroke. Styles start empty, from
 * defaults(), as a copy of another Animation, or from bounds. Getters hand out clones of position,
 * size and clip. blendWith folds another style in by the Keyframes combine rules, and equality
 * runs through equalStyles field by field.
 */
package com.melrolin.animation;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.MiscUtils;
import com.melrolin.util.geom.MutableDimension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * Class {@code ShapeStyle} allow animations to determine all aspects of a shape.
 */
public class ShapeStyle
implements Animation
{
	/**
	 * A null field means unset; defaults() fills alphas, geometry, rotation and scale.
	 */
	private Float	fillAlpha = null;
	private Float	lineAlpha = null;
	private Color	penColour = null;
	private FillPaint paint = null;
	private Color	fillColour = null;
	private Point2D	position = null;
	private Dimension2D size = null;
	private Double	rotation = null;
	private Double  scale = null;
	private Rectangle2D clip = null;
	private Color shadowColour = null;
	private SegmentKey wipe = null;
	private java.awt.Stroke lineStyle = null;

	public ShapeStyle() {

	}

	/**
	 * A null style leaves every field unset. Colours, paint and line style are copied even when
	 * null, the rest only when set; copyOf relies on that check to keep its defaults.
	 */
	public ShapeStyle( Animation style ) {
		this();
		if( style == null ) return;
		this.penColour = style.getPenColour();
		this.paint = style.getPaint();
		this.fillColour = style.getFillColour();
		this.shadowColour = style.getShadowColour();
		if( style.getFillAlpha() != null ) this.fillAlpha = style.getFillAlpha();
		if( style.getLineAlpha() != null ) this.lineAlpha = style.getLineAlpha();
		if( style.getPosition() != null ) this.position = style.getPosition();
		if( style.getSize() != null ) this.size = style.getSize();
		if( style.getRotation() != null ) this.rotation = style.getRotation();
		if( style.getScale() != null ) this.scale = style.getScale();
		if( style.getClip() != null ) this.clip = style.getClip();
		if (style.getWipe() != null) this.wipe = style.getWipe();
		this.lineStyle = style.getLineStyle();
	}

	/**
	 * These neutral values leave the other side unchanged when combined: alphas and size multiply
	 * by 1, position and rotation add zero.
	 */
	public static final ShapeStyle defaults() {
		ShapeStyle defaults = new ShapeStyle();
		defaults.fillAlpha = new Float(1.0f);
		defaults.lineAlpha = new Float(1.0f);
		defaults.penColour = null;
		defaults.paint = null;
		defaults.fillColour = null;
		defaults.shadowColour = null;
		defaults.position = new Point(0,0);
		defaults.size = new Dimension(1,1);
		defaults.rotation = new Double( 0 );
		defaults.scale = new Double( 1 );
		defaults.clip = null;
		defaults.wipe = null;

		return defaults;
	}

	/**
	 * Unlike the constructor, this starts from defaults, so properties unset in style keep neutral
	 * values; style must not be null.
	 */
	public static final ShapeStyle copyOf( Animation style ) {
		ShapeStyle copy = ShapeStyle.defaults();
		copy.penColour = style.getPenColour();
		copy.paint = style.getPaint();
		copy.fillColour = style.getFillColour();
		copy.shadowColour = style.getShadowColour();
		if( style.getFillAlpha() != null ) copy.fillAlpha = style.getFillAlpha();
		if( style.getLineAlpha() != null ) copy.lineAlpha = style.getLineAlpha();
		if( style.getPosition() != null ) copy.position = style.getPosition();
		if( style.getSize() != null ) copy.size = style.getSize();
		if( style.getRotation() != null ) copy.rotation = style.getRotation();
		if( style.getScale() != null ) copy.scale = style.getScale();
		if( style.getClip() != null ) copy.clip = style.getClip();
		if( style.getWipe() != null ) copy.wipe = style.getWipe();
		copy.lineStyle = style.getLineStyle();
		return copy;
	}

	/**
	 * Two nulls are equal, and a single null is not. Position and size are compared through
	 * getRectangle, where for a ShapeStyle an unset part reads as zero, so an unset position
	 * equals one at (0,0). Paint uses isEqualTo and wipe uses matches.
	 */
	public static final boolean equalStyles( Animation s1, Animation s2 ) {
		if( s1 == null || s2 == null ) return s1 == s2;
		else if( !Objects.equals( s1.getFillAlpha(), s2.getFillAlpha() ) ) return false;
		else if( !Objects.equals( s1.getLineAlpha(), s2.getLineAlpha() ) ) return false;
		else if( !Objects.equals( s1.getRotation(), s2.getRotation() ) ) return false;
		else if( !Objects.equals( s1.getScale(), s2.getScale() ) ) return false;
		if( s1.getRectangle() != null ) {
			if( !s1.getRectangle().equals(s2.getRectangle()) ) return false;
		} else
			if( s2.getRectangle() != null ) return false;

		if( s1.getClip() != null ) {
			if( !s1.getClip().equals(s2.getClip()) ) return false;
		} else
				if( s2.getClip() != null ) return false;

		if( s1.getPenColour() != null ) {
			if( !s1.getPenColour().equals(s2.getPenColour()) ) return false;
		} else
				if( s2.getPenColour() != null ) return false;

		if( s1.getPaint() != null ) {
			if( !s1.getPaint().isEqualTo(s2.getPaint()) ) return false;
		} else
				if( s2.getPaint() != null ) return false;

		if( s1.getFillColour() != null ) {
			if( !s1.getFillColour().equals(s2.getFillColour()) ) return false;
		} else
				if( s2.getFillColour() != null ) return false;

		if( s1.getShadowColour() != null ) {
			if( !s1.getShadowColour().equals(s2.getShadowColour()) ) return false;
		} else
				if( s2.getShadowColour() != null ) return false;

		if( s1.getWipe() != null ) {
			if( !s1.getWipe().matches(s2.getWipe()) ) return false;
		} else
				if( s2.getWipe() != null ) return false;

		return true;
	}

	@Override
	public final boolean equals( Object object ) {
		// Accepts any Animation, not only a ShapeStyle.
		return (object instanceof Animation)? equalStyles( this, (Animation) object ): false;
	}

	@Override
	public final Float getFillAlpha() {
		return fillAlpha;
	}

	@Override
	public final Float getLineAlpha() {
		return lineAlpha;
	}

	@Override
	public final Rectangle2D getRectangle() {
		// A new rectangle on each call; an unset position or size leaves those fields at zero.
		Rectangle2D.Double rect = new Rectangle2D.Double();
		if( position != null ) {
			rect.x = position.getX();
			rect.y = position.getY();
		}

		if( size != null ) {
			rect.width = size.getWidth();
			rect.height = size.getHeight();
		}

		return rect;
	}

	@Override
	public final Color getPenColour() {
		return penColour;
	}

	@Override
	public final FillPaint getPaint() {
		return paint;
	}

	@Override
	public final Color getFillColour() {
		return fillColour;
	}

	@Override
	public final Color getShadowColour() {
		return shadowColour;
	}

	@Override
	public final Point2D getPosition() {
		// A clone, so callers cannot move the stored point.
		return (position != null)? (Point2D) this.position.clone(): null;
	}

	@Override
	public final Dimension2D getSize() {
		return (size != null)? (Dimension2D) this.size.clone(): null;
	}

	@Override
	public final Double getRotation() {
		return rotation;
	}

	@Override
	public final Double getScale() {
		return scale;
	}

	@Override
	public final Rectangle2D getClip() {
		return (clip != null)? (Rectangle2D) this.clip.clone(): null;
	}

	/**
	 * position must not be null.
	 */
	public final void setPosition(Point2D position) {
		this.setPosition(position.getX(), position.getY());
	}

	/**
	 * Mutates the stored point only when it is a Point2D.Double. Any other point, such as the
	 * java.awt.Point from defaults(), is replaced.
	 */
	public final void setPosition(double x, double y) {
		if (this.position instanceof Point2D.Double) {
			this.position.setLocation(x, y);
		} else
		{
			this.position = new Point2D.Double(x, y);
		}
	}

	public final void setSize(Dimension2D size) {
		this.setSize(size.getWidth(), size.getHeight());
	}

	/**
	 * Mutates only a MutableDimension, so the java.awt.Dimension from defaults() is replaced on
	 * the first call.
	 */
	public final void setSize(double width, double height) {
		if (this.size instanceof MutableDimension) {
			this.size.setSize(width, height);
		} else
		{
			this.size = new MutableDimension(width, height);
		}
	}

	public final void setBounds(double x, double y, double width, double height) {
		this.setPosition(x, y);
		this.setSize(width, height);
	}

	public final void setBounds(Rectangle2D bounds) {
		this.setPosition(bounds.getX(), bounds.getY());
		this.setSize(bounds.getWidth(), bounds.getHeight());
	}

	public final void setPenColour(Color color)	{
		this.penColour = color;
	}

	public final void setPaint(FillPaint paint) {
		this.paint = paint;
	}

	public final void setFillColour(Color fillColor) {
		this.fillColour = fillColor;
	}

	public final void setShadowColour(Color shadowColour) {
		this.shadowColour = shadowColour;
	}

	public final void setPenColour(int r, int g, int b) {
		this.penColour = new Color(r, g, b);
	}

	public final void setRotation(Double rotation) {
		this.rotation = rotation;
	}

	public final void setRotation(double rotation) {
		this.setRotation(new Double(rotation));
	}

	/**
	 * Sets shape scaling as a single value.
	 *
	 * @param scale the scale factor
	 */
	public final void setScale(double scale) {
		this.setScale( new Double(scale) );
	}

	public final void setScale(Double scale) {
		this.scale = scale;
	}

	public final void setFillAlpha(Float fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public final void setFillAlpha(float fillAlpha) {
		this.setFillAlpha(new Float(fillAlpha));
	}

	public final void setLineAlpha(Float lineAlpha)	{
		this.lineAlpha = lineAlpha;
	}

	public final void setLineAlpha(float lineAlpha)	{
		this.setLineAlpha(new Float(lineAlpha));
	}

	/**
	 * Stores a clone, so later changes to the caller's rectangle do not reach this style.
	 */
	public final void setClip(Rectangle2D clip) {
		if (clip != null) {
			this.clip = (Rectangle2D) clip.clone();
		} else
		{
			this.clip = null;
		}
	}

	/**
	 * Only position is set; every other field stays null, unlike defaults().
	 */
	public static final ShapeStyle ofPosition(double x, double y) {
		ShapeStyle frame = new ShapeStyle();
		frame.position = new Point2D.Double(x, y);
		return frame;
	}

	/**
	 * Example: (5, 5, 20, 10) gives position (5,5) and size 20 by 10, with all else unset.
	 */
	public static final ShapeStyle ofBounds(double x, double y, double width, double height) {
		ShapeStyle frame = ofPosition(x, y);
		frame.setSize(width, height);
		return frame;
	}

	public static final ShapeStyle ofRect(Rectangle2D bounds) {
		return ofBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Float, Double and Color are immutable, so sharing them is enough. Clip, position and size go
	 * through MiscUtils.cloneObject. Paint, wipe and stroke are shared with this style.
	 */
	@Override
	public final Object clone() {
		ShapeStyle clone = new ShapeStyle();
		clone.fillAlpha = this.fillAlpha;
		clone.lineAlpha = this.lineAlpha;
		clone.clip = (Rectangle2D) MiscUtils.cloneObject(this.clip);
		clone.penColour = this.penColour;
		clone.paint = this.paint;
		clone.fillColour = this.fillColour;
		clone.position = (Point2D) MiscUtils.cloneObject(this.position);
		clone.size = (Dimension2D) MiscUtils.cloneObject(this.size);
		clone.rotation = this.rotation;
		clone.scale = this.scale;
		clone.shadowColour = this.shadowColour;
		clone.wipe = this.wipe;
		clone.lineStyle = this.lineStyle;
		return clone;
	}

	/**
	 * For alphas, paint, position, colours, size and rotation, a set value here is combined with
	 * other's and an unset one takes other's. Example: fill alpha 0.5 with 0.8 gives 0.4, and
	 * position (10,5) with (2,3) gives (12,8). A null on other keeps this value. Scale, clip,
	 * shadow, wipe and line style are untouched, and other must not be null.
	 */
	public final void blendWith( Animation other )
	{
		if (this.fillAlpha != null)
			this.fillAlpha = (Float) Keyframes.combine(Keyframes.FILL_ALPHA, this.fillAlpha, other.getFillAlpha());
		else
			this.fillAlpha = other.getFillAlpha();
		if (this.lineAlpha != null)
			this.lineAlpha = (Float) Keyframes.combine(Keyframes.LINE_ALPHA, this.lineAlpha, other.getLineAlpha());
		else
			this.lineAlpha = other.getLineAlpha();
		if (this.paint != null)
			this.paint = (FillPaint) Keyframes.combine(Keyframes.FILL_PAINT, this.paint, other.getPaint());
		else
			this.paint = other.getPaint();
		if (this.position != null)
			this.position = (Point2D) Keyframes.combine(Keyframes.LOCATION, this.position, other.getPosition());
		else
			this.position = other.getPosition();
		// combine resolves both colour keys to other's value when set, else this one, so the key
		// passed does not change the result.
		if (this.penColour != null)
			this.penColour = (Color) Keyframes.combine(Keyframes.FILL_COLOUR, this.penColour, other.getPenColour());
		else
			this.penColour = other.getPenColour();
		if (this.fillColour != null)
			this.fillColour = (Color) Keyframes.combine(Keyframes.PEN_COLOUR, this.fillColour, other.getFillColour());
		else
			this.fillColour = other.getFillColour();
		if (this.size != null)
			this.size = (Dimension2D) Keyframes.combine(Keyframes.SIZE, this.size, other.getSize());
		else
			this.size = other.getSize();
		if (this.rotation != null)
			this.rotation = (Double) Keyframes.combine(Keyframes.ROTATION, this.rotation, other.getRotation());
		else
			this.rotation = other.getRotation();
	}

	@Override
	public final SegmentKey getWipe() {
		return wipe;
	}

	public final void setWipe(SegmentKey	wipe) {
		this.wipe = wipe;
	}

	/** The outline's stroke (width, dashes), copied with the pen colour; null: not set. */
	@Override
	public final java.awt.Stroke getLineStyle() {
		return lineStyle;
	}

	public final void setLineStyle(java.awt.Stroke lineStyle) {
		this.lineStyle = lineStyle;
	}
}
