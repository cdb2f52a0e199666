package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * An object that renders the keyframes of an animation for a range of frames.
 */

public interface Effect {
	/**
	 * The current frame also works as the scale factor for FrameMath conversions.
	 */
	Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize);
}
