package com.melrolin.slides;

import java.awt.geom.Rectangle2D;

/**
 * One shape of a ShapeAnimator: its fill and outline graphics and their bounds as fractions of
 * the union of all the shapes' bounds.
 */
final class LayoutEntry {
	final ShapeAnimator owner;
	final int index;
	private final SlideHolder source;
	private final Rectangle2D sourceBounds;
	private final SlideHolder target;
	private final Rectangle2D targetBounds;

	/**
	 * The rectangles are kept as given and not copied, so later changes by the caller show through
	 * here.
	 */
	LayoutEntry(ShapeAnimator owner, int index, SlideHolder source, Rectangle2D sourceBounds,
			SlideHolder target, Rectangle2D targetBounds) {
		this.owner = owner;
		this.index = index;
		this.source = source;
		this.sourceBounds = sourceBounds;
		this.target = target;
		this.targetBounds = targetBounds;
	}

	/**
	 * Static accessors that return the fields as set at construction; owner and index are read
	 * directly within the package.
	 */
	static SlideHolder getSource(LayoutEntry entry) {
		return entry.source;
	}

	static SlideHolder getTarget(LayoutEntry entry) {
		return entry.target;
	}

	static Rectangle2D getSourceBounds(LayoutEntry entry) {
		return entry.sourceBounds;
	}

	static Rectangle2D getTargetBounds(LayoutEntry entry) {
		return entry.targetBounds;
	}
}
