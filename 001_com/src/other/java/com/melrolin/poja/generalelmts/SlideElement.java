package com.melrolin.poja.generalelmts;

/**
 * <p>
 * A slide element with position, size, name, description, timestamp,
 * visibility, rotation, z order, opacity, flags and an optional geometry.
 * </p>
 */
public class SlideElement extends SlideElement2 implements Cloneable {

	private PictureElement geometry;

	private int left;

	private int top;

	private int width;

	private int height;

	private String name;

	private String description;

	private long timestamp;

	private boolean hidden;

	private int rotation;

	private int zOrder;

	private int opacity;

	private int flags;

	private int index;

	public SlideElement() {
		// An index of -1 marks an element that has not yet been given an index.
		this.index = -1;
	}

	@Override
	public final void process(RenderContext context) {
		// With no geometry there is nothing to process, so the call does nothing.
		if (this.geometry != null) {
			this.geometry.process(context);
		}
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * <p>
	 * Sets the geometry of the slide element.
	 * </p>
	 *
	 * @param geometry
	 *            A parameter of PictureElement class type.
	 */
	public final void setGeometry(PictureElement geometry) {
		this.geometry = geometry;
		// The geometry is linked back to this element, so a null argument throws a
		// NullPointerException here.
		this.geometry.setElement(this);
	}

	/**
	 * <p>
	 * Returns the geometry of the slide element.
	 * </p>
	 *
	 * @return the geometry.
	 */
	public final PictureElement getGeometry() {
		return this.geometry;
	}

	/**
	 * <p>
	 * Sets the left slide shape position.
	 * </p>
	 *
	 * @param left
	 *            (in) of type int .
	 */
	public final void setLeft(int left) {
		this.left = left;
	}

	/**
	 * <p>
	 * Sets the top slide shape position.
	 * </p>
	 *
	 * @param top
	 *            (in) of type int .
	 */
	public final void setTop(int top) {
		this.top = top;
	}

	/**
	 * <p>
	 * Sets the width of the slide shape element.
	 * </p>
	 *
	 * @param width
	 *            (in) of type int .
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * <p>
	 * Sets the height of the slide shape element.
	 * </p>
	 *
	 * @param height
	 *            (in) of type int .
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * <p>
	 * Sets the slide shape element name.
	 * </p>
	 *
	 * @param name
	 *            (in) of type String.
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * <p>
	 * Sets the slide shape element description.
	 * </p>
	 *
	 * @param description
	 *            (in) of type String.
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * <p>
	 * Sets the timestamp of the slide element.
	 * </p>
	 *
	 * @param timestamp
	 *            (in) of type long.
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * <p>
	 * Sets the slide element visibility state.
	 * </p>
	 *
	 * @param hidden
	 *            (in) of type boolean .
	 */
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * <p>
	 * Sets the slide element rotation angle.
	 * </p>
	 *
	 * @param rotation
	 *            (in) of type int.
	 */
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * <p>
	 * Sets the slide element z order position.
	 * </p>
	 *
	 * @param zOrder
	 *            (in) of type int .
	 */
	public final void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	/**
	 * <p>
	 * Sets the opacity of the slide element.
	 * </p>
	 *
	 * @param opacity
	 *            (in) of type int .
	 */
	public final void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	/**
	 * <p>
	 * Sets the flags of the slide element.
	 * </p>
	 *
	 * @param flags
	 *            (in) of type int
	 */
	public final void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * <p>
	 * Returns the slide shape element rotation
	 * </p>
	 *
	 * @return An int representing the slide shape rotation.
	 */
	public final int getRotation() {
		return this.rotation;
	}

	/**
	 * <p>
	 * Returns the current slide shape opacity
	 * </p>
	 *
	 * @return An int representing the slide shape opacity.
	 */
	public final int getOpacity() {
		return this.opacity;
	}

	/**
	 * <p>
	 * Returns the slide shape element z order.
	 * </p>
	 *
	 * @return An int representing the slide shape z order.
	 */
	public final int getZOrder() {
		return this.zOrder;
	}

	/**
	 * <p>
	 * Returns the current slide shape flags.
	 * </p>
	 *
	 * @return An int representing the slide shape flags.
	 */
	public final int getFlags() {
		return this.flags;
	}

	/**
	 * <p>
	 * Returns a shallow copy of this element.
	 * </p>
	 *
	 * @return the copy.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// The copy is shallow, so the clone shares the same geometry object and strings with this
		// element.
		return super.clone();
	}
}
