package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/** Gives a size for a frame of an animation. */
interface DimensionSource {
	/**
	 * Called with a frame index, the frame count and the style being animated.
	 */
	Dimension2D sizeAt(int currentFrame, int totFrames, Animation context);
}
