/*
 * An alpha curve that returns the same stored value at every time step.
 */
package com.melrolin.animation;

final class ConstantAlpha extends AlphaCurve
{
	final float value;

	ConstantAlpha(float value)
	{
		this.value = value;
	}

	@Override
	public final float valueAt(int timeStep, int timeSteps, Animation style)
	{
		return value;
	}
}
