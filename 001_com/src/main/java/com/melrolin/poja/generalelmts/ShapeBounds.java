/*
 * Holds a shape's placement as plain mutable fields: four margins, an x/y offset, width, height,
 * z-index, and locked and visible flags, each with its own getter and setter. Top and bottom
 * margins, width and height start at -1, and the other numbers start at 0. The object can be
 * copied through clone, and isDefault tests only the four margins.
 */
package com.melrolin.poja.generalelmts;

public class ShapeBounds implements Cloneable {
	private long leftMargin= 0L;
	private long rightMargin= 0L;
	private long topMargin= -1L;
	private long bottomMargin= -1L;
	private boolean locked= false;
	private boolean visible= false;
	private int zIndex= 0;
	private long offsetX= 0L;
	private long offsetY= 0L;
	private long width= -1L;
	private long height= -1L;

	public final void setLocked(boolean b) {
		this.locked= b;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setVisible(boolean b) {
		this.visible= b;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final long getBottomMargin() {
		return this.bottomMargin;
	}

	public final void setBottomMargin(long cancel) {
		this.bottomMargin= cancel;
	}

	public final long getTopMargin() {
		return this.topMargin;
	}

	public final void setTopMargin(long cut) {
		this.topMargin= cut;
	}

	public final long getLeftMargin() {
		return this.leftMargin;
	}

	public final void setLeftMargin(long placing) {
		this.leftMargin= placing;
	}

	public final long getRightMargin() {
		return rightMargin;
	}

	public final void setRightMargin(long insets) {
		this.rightMargin= insets;
	}

	public final int getZIndex() {
		return zIndex;
	}

	public final void setZIndex(int index) {
		this.zIndex= index;
	}

	public final long getHeight() {
		return this.height;
	}

	public final void setHeight(long i) {
		this.height= i;
	}

	/**
	 * Object.clone copies field by field, and every field here is a primitive, so the copy shares
	 * no state with the original. Being protected and final, it can be reached only from this
	 * package or subclasses and cannot be overridden.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * True when top and bottom are at most 1 and left and right are exactly 0. The -1 start values
	 * therefore pass, and so would 0 or 1 on top and bottom; offsets, size and flags are ignored.
	 */
	public boolean isDefault() {
		return (topMargin <= 1L) && (bottomMargin <= 1L) && (leftMargin == 0L) && (rightMargin == 0L);
	}

	public final long getWidth() {
		return width;
	}

	public final void setWidth(long i) {
		this.width= i;
	}

	public final long getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(long l) {
		this.offsetX= l;
	}

	public final long getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(long l) {
		this.offsetY= l;
	}

}
