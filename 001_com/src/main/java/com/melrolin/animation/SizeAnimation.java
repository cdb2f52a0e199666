package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * The size part of a GeometryAnimation: one scale per sample from its sizeAt, centred in place
 * as the transform's scaler is.
 */
class SizeAnimation extends DimensionalEffect {
	private final GeometryAnimation source;
	private final FrameState state;

	SizeAnimation(GeometryAnimation source, FrameState state) {
		this.source = source;
		this.state = state;
	}

	/**
	 * Each sample is the source's size for index i of max, using the state fixed at construction.
	 */
	public final Dimension2D computeSize(int i, int max) {
		return source.sizeAt(i, max, state);
	}

	/**
	 * Always true, so every sampled scale is centred in place.
	 */
	public final boolean isCentered() {
		return true;
	}
}
