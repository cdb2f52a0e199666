package com.melrolin.poja.generalelmts;

/**
 * Most accessors forward to the body and fall back to null, false, -1 or "rect" when no body is
 * set.
 */
public abstract class AbstractShapeV4 extends PresentationElement implements BlipProvider, Marker2, TextStyled, StyleProvider, TextBodyProvider {
	/**
	 * Both scales start at 1.0, and visible and locked start false.
	 */
	private float scaleX = 1.0F;

	private float scaleY = 1.0F;

	private CharFormat properties;

	protected ShapeProperties2 body;

	private boolean visible = false;

	private boolean locked = false;

	public final void setProperties(CharFormat properties) {
		this.properties = properties;
	}

	public final CharFormat getProperties() {
		return this.properties;
	}

	/**
	 * <p>
	 * Indicates if the shape is visible.
	 * </p>
	 *
	 * @see #setVisible(boolean)
	 */
	public final boolean getVisible() {
		return this.visible;
	}

	/**
	 * <p>
	 * This method defines if a shape is visible or not.
	 * </p>
	 *
	 * @param visible
	 *            : if true, the shape is visible.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean getLocked() {
		return this.locked;
	}

	/**
	 * <p>
	 * Gets the body.
	 * </p>
	 *
	 * @return The shape content body.
	 * @see com.melrolin.poja.generalelmts.ShapeProperties
	 */
	public final ShapeProperties2 getBody() {
		return this.body;
	}

	/**
	 * <p>
	 * Sets the slide shape body.
	 * </p>
	 *
	 * @param body
	 *            (in) of type @ref com.melrolin.poja.generalelmts.ShapeProperties .
	 */
	public final void setBody(ShapeProperties2 body) {
		this.body = body;
		// The body is linked back to this shape, so a null body throws a NullPointerException
		// here.
		body.setParent(this);
	}

	public LineStyle getImageSource() {
		LineStyle result = null;
		// The outline of the body, or null without a body.
		if (this.body != null) {
			result = this.body.getOutline();
		}

		return result;
	}

	/**
	 * Like the accessors below, this returns null when there is no body, forwarding to the body
	 * accessor named in its line.
	 */
	public CompositeShape getSink() {
		CompositeShape result = null;
		if (this.body != null) {
			result = this.body.getEffects();
		}

		return result;
	}

	public PresetGeometry getShape() {
		PresetGeometry result = null;
		if (this.body != null) {
			result = this.body.getPresetGeometry();
		}

		return result;
	}

	/**
	 * Returns the type name of the body, or "rect" when there is none.
	 */
	public String getPresetName() {
		// "rect" is returned both when there is no body and when the body's type name is null.
		String result = null;
		if (this.body != null) {
			result = this.body.getType();
		}

		if (result == null) {
			result = "rect";
		}

		return result;
	}

	public ContentHolder getFill() {
		ContentHolder result = null;
		if (this.body != null) {
			result = this.body.getContentHolder();
		}

		return result;
	}

	public ElementData getLine() {
		ElementData result = null;
		if (this.body != null) {
			result = this.body.getElementData();
		}

		return result;
	}

	public GradientFill getTextFill() {
		GradientFill result = null;
		if (this.body != null) {
			result = this.body.getTextProps();
		}

		return result;
	}

	public boolean isEmphasized() {
		if (this.body != null) {
			// The body's lock flag, read through a different name. It is false without a body.
			return this.body.isLocked();
		}

		return false;
	}

	public ElementBounds getStyle() {
		if (this.body != null) {
			// The body's fill, returned as the style.
			return this.body.getFill();
		}

		return null;
	}

	public int getRotation() {
		// Without a body this returns -1; with a body it returns the body's z order value.
		int result = -1;
		if (this.body != null) {
			result = this.body.getShapeCode();
		}

		return result;
	}

	public ImageElement getTextBody() {
		ImageElement result  = null;
		if (this.body != null) {
			// The body properties, or null without a body.
			result = this.body.getBodyProps();
		}

		return result;
	}
}
