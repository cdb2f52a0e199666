package com.melrolin.animation;

/** Provides the same value on every frame. */
class ConstantCurve extends com.melrolin.animation.Curve
{
	final float value;
	ConstantCurve(float value2)
	{
		super();
		this.value = value2;
	}
	
	@Override
	public final float valueAt(int sample, int count, FrameState current) { return value; }
}
