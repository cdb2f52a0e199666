package com.melrolin.animation;

/** The rotation part of a GeometryAnimation: one angle per sample from its rotationAt. */
class RotationAnimation extends ScalarEffect {
	private final GeometryAnimation source;
	private final FrameState state;
	/** Kept as the path samplers keep it; angles carry no end-point marks. */
	private boolean markEndpoints = false;

	RotationAnimation(GeometryAnimation source, FrameState state) {
		this.source = source;
		this.state = state;
	}

	/**
	 * The state argument is ignored. The state given at construction is used instead.
	 */
	protected final double computeValue(int frameIndex, int maxFrames, FrameState ignored) {
		return source.rotationAt(frameIndex, maxFrames, state).doubleValue();
	}

	/**
	 * This only records the flag, and computeValue never reads it.
	 */
	final void setMarkEndpoints(boolean enable) {
		markEndpoints = enable;
	}
}
