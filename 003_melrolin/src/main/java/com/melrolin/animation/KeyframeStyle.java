package com.melrolin.animation;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The style of one frame of a Keyframes object, as an Animation: its getters read the frame's
 * values (copies), its setters write into the frame where the property has values.
 */
final class KeyframeStyle implements Animation {
	/**
	 * A view of one frame of these keyframes. Writes go straight into their value lists.
	 */
	private final Keyframes frames;
	private final int index;

	/**
	 * The index is not checked here. put ignores writes past the end of a list.
	 */
	KeyframeStyle(Keyframes frames, int index) {
		this.frames = frames;
		this.index = index;
	}

	/**
	 * A property with no list, or a list shorter than index+1, takes no write. A setter for an
	 * absent property is silently dropped.
	 */
	private void put(Object key, Object value) {
		List values = frames.getValues(key);
		if (values != null && index < values.size())
			values.set(index, value);
	}

	public Float getFillAlpha() { return frames.getFillAlpha(index); }
	public Float getLineAlpha() { return frames.getLineAlpha(index); }
	public Rectangle2D getRectangle() { return frames.getBounds(index); }
	public Color getPenColour() { return frames.getPenColour(index); }
	public FillPaint getPaint() { return frames.getFillPaint(index); }
	public Color getFillColour() { return frames.getFillColour(index); }
	/**
	 * Shadow, scale and clip are not kept in keyframes. They always read null and their setters do
	 * nothing.
	 */
	public Color getShadowColour() { return null; }
	public Point2D getPosition() { return frames.getPosition(index); }
	public Dimension2D getSize() { return frames.getSize(index); }
	public Double getRotation() { return frames.getRotation(index); }
	public Double getScale() { return null; }
	public Rectangle2D getClip() { return null; }
	public SegmentKey getWipe() { return frames.getWipe(index); }

	public void setPosition(Point2D position) { put(Keyframes.LOCATION, position); }
	/**
	 * Each call stores a new point, so no two frames share one object.
	 */
	public void setPosition(double x, double y) { put(Keyframes.LOCATION, new Point2D.Double(x, y)); }
	public void setSize(Dimension2D size) { put(Keyframes.SIZE, size); }
	public void setSize(double width, double height) {
		// java.awt.Dimension keeps whole numbers and rounds up, so a width of 10.2 is stored as
		// 11.
		Dimension2D size = new java.awt.Dimension();
		size.setSize(width, height);
		put(Keyframes.SIZE, size);
	}
	/**
	 * Position and size are written separately, each only where its list exists.
	 */
	public void setBounds(double x, double y, double width, double height) {
		setPosition(x, y);
		setSize(width, height);
	}
	/**
	 * A null bounds throws NullPointerException.
	 */
	public void setBounds(Rectangle2D bounds) {
		setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}
	public void setPenColour(Color color) { put(Keyframes.PEN_COLOUR, color); }
	public void setPaint(FillPaint paint) { put(Keyframes.FILL_PAINT, paint); }
	public void setFillColour(Color fillColor) { put(Keyframes.FILL_COLOUR, fillColor); }
	public void setShadowColour(Color shadowColour) { }
	public void setPenColour(int r, int g, int b) { setPenColour(new Color(r, g, b)); }
	public void setRotation(Double rotation) { put(Keyframes.ROTATION, rotation); }
	public void setRotation(double rotation) { setRotation(new Double(rotation)); }
	public void setScale(double scale) { }
	public void setScale(Double scale) { }
	public void setFillAlpha(Float fillAlpha) { put(Keyframes.FILL_ALPHA, fillAlpha); }
	public void setFillAlpha(float fillAlpha) { setFillAlpha(new Float(fillAlpha)); }
	public void setLineAlpha(Float lineAlpha) { put(Keyframes.LINE_ALPHA, lineAlpha); }
	public void setLineAlpha(float lineAlpha) { setLineAlpha(new Float(lineAlpha)); }
	public void setClip(Rectangle2D clip) { }
	public void setWipe(SegmentKey wipe) { put(Keyframes.WIPE, wipe); }

	public void blendWith(Animation other) {
		// Each property is combined with the other's value for this frame and written back.
		// Properties without a list keep no result.
		put(Keyframes.FILL_ALPHA, Keyframes.combine(Keyframes.FILL_ALPHA, getFillAlpha(), other.getFillAlpha()));
		put(Keyframes.LINE_ALPHA, Keyframes.combine(Keyframes.LINE_ALPHA, getLineAlpha(), other.getLineAlpha()));
		put(Keyframes.FILL_PAINT, Keyframes.combine(Keyframes.FILL_PAINT, getPaint(), other.getPaint()));
		put(Keyframes.LOCATION, Keyframes.combine(Keyframes.LOCATION, getPosition(), other.getPosition()));
		put(Keyframes.PEN_COLOUR, Keyframes.combine(Keyframes.FILL_COLOUR, getPenColour(), other.getPenColour()));
		put(Keyframes.FILL_COLOUR, Keyframes.combine(Keyframes.PEN_COLOUR, getFillColour(), other.getFillColour()));
		put(Keyframes.SIZE, Keyframes.combine(Keyframes.SIZE, getSize(), other.getSize()));
		put(Keyframes.ROTATION, Keyframes.combine(Keyframes.ROTATION, getRotation(), other.getRotation()));
	}

	public Object clone() {
		return ShapeStyle.copyOf(this);
	}
}
