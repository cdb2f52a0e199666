package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * Renders the wrapped Effect and appends a frame to its result.
 */
public class EffectWrapper implements Effect {

	private Effect inner = null;

	public EffectWrapper(Effect effect) {
		// A null effect is rejected here so render never has to check for it.
		if (effect == null)
			throw new NullPointerException();
		inner = effect;
	}
	
	@Override
	public final Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		// Each call delegates to the wrapped effect and then appends one frame to its result.
		return inner.render(currentFrame, totFrames, anim, screenSize).appendFrame();
	}

}
