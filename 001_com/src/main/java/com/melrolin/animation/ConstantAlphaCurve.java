package com.melrolin.animation;

/** Provides the same value on every frame. */
class ConstantAlphaCurve extends com.melrolin.animation.Curve
{
	/**
	 * Returned for every sample. The index, the count and the state are all ignored.
	 */
	final float value;
	ConstantAlphaCurve(float value2)
	{
		super();
		this.value = value2;
	}
	
	@Override
	public final float valueAt(int sample, int count, FrameState current) { return value; }
}
