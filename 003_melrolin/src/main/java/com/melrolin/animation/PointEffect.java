package com.melrolin.animation;

/**
 * A point path effect (TransformAction's path mode) whose end points can be marked, as the 4.0
 * TransformEffect passed its reversed flag to the sampler's end-point marking.
 */
public abstract class PointEffect extends PointPathGenerator {
	/**
	 * Only stored here; this class itself never reads it.
	 */
	protected boolean entrance;

	public final void setReversed(boolean reversed) {
		// The reversed flag decides whether the path's end points are marked.
		setWrapEnds(reversed);
	}

	public final void setEntrance(boolean entrance) {
		this.entrance = entrance;
	}
}
