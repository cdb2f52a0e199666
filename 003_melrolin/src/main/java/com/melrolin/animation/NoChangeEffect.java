package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * The effect of an emphasis code that has no animation of its own (AnimEffect.buildEffect's
 * default): keyframes of the span's frame count with no property set, so nothing changes.
 */
public class NoChangeEffect implements Effect {

	@Override
	public final Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		// The count is scaled as in RotationCurve.render, so 500 and 60 give 30 empty keyframes.
		return Keyframes.ofFrames(FrameMath.scaledFloor(currentFrame, totFrames));
	}
}
