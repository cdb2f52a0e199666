package com.melrolin.animation;

import java.awt.geom.Point2D;

/** The location part of a GeometryAnimation: one point per sample from its locationAt. */
class LocationAnimation extends PointSequenceSampler {
	private final GeometryAnimation source;
	private final FrameState state;

	LocationAnimation(GeometryAnimation source, FrameState state) {
		this.source = source;
		this.state = state;
	}

	/**
	 * Each call asks the source again, using the state fixed at construction. Nothing is cached.
	 */
	public final Point2D pointAt(int index, int count) {
		return source.locationAt(index, count, state);
	}
}
