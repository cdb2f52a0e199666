package com.melrolin.animation;

/** Opacity is the provided value on intermediate frames (past the first tenth
  * of the sequence), and unity on the first and last frames. */
class BetweenCurve extends com.melrolin.animation.Curve
{
	final float value;
	BetweenCurve(float seed)
	{
		super();
		this.value = seed;
	}
	
	@Override
	public final float valueAt(int frame, int population, FrameState state)
	{
		// 0, 0.5, 1
		double time = frame / ((double) (population-1));
		// The time == 0 test is implied by time > 0.1. For 11 frames, frames 2 to 9 get the value,
		// and frames 0, 1 and 10 get unity.
		boolean between = time < 1.0d && time != 0.0d && time > 0.1d;
		return between ? value: 1.0f;
	}
}
