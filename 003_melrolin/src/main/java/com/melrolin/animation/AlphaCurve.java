package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/** An Effect that computes one alpha value per frame, for both fill and line. */
public abstract class AlphaCurve implements Effect {

	/**
	 * Alpha for frame currentFrame of totFrames. The same value is used for fill and line.
	 */
	public abstract float valueAt(int currentFrame, int totFrames, Animation anim);

	@Override
	public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		totFrames = FrameMath.scaledFloor(currentFrame, totFrames);
		// valueAt runs for frames 0..totFrames-1 of the rescaled count, and for none when that
		// count is zero or less.
		List alphas = new ArrayList(totFrames);
		for (int i = 0; i < totFrames; ++i)
			alphas.add(new Float(valueAt(i, totFrames, anim)));
		// Fill and line get equal values but separate lists, so editing one list leaves the other
		// unchanged.
		return Keyframes.ofAlphas(alphas, new ArrayList(alphas));
	}

	/** Hides the shape: alpha 0 on every frame. */
	public static final Effect createHideEffect() {
		return new ConstantAlpha(0f);
	}

	public static final Effect linear(float start, float end) {
		return new LinearAlphaCurve(start, end);
	}
}
