package com.melrolin.animation;

/** Full opacity on every frame except the last, which gets none. */
class StepCurve extends com.melrolin.animation.Curve
{
	@Override
	public final float valueAt(int at, int count, FrameState state) {
		// For count 4, frames 0 to 2 give 1.0 and frame 3 gives 0.0; a single-frame curve gives
		// 0.0.
		return (at < count - 1) ? 1.0f: 0.0f;
	}
}
