package com.melrolin.animation;

import java.awt.geom.Rectangle2D;

/**
 * Base of the FrameState views on one frame of a Timeline: the clone and the clip bounds, which
 * the view keeps as its bounds (003 twin: KeyframeStyle).
 */
abstract class FrameBase implements FrameState {
	final Timeline timeline;

	FrameBase(Timeline timeline) {
		this.timeline = timeline;
	}

	/**
	 * The copy is shallow, so it refers to the same timeline.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * The clip bounds are always the view's own bounds.
	 */
	public Rectangle2D getClipBounds() {
		return getBounds();
	}
}
