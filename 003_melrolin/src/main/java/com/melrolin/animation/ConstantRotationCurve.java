/*
 * Rotation curve that returns the same stored angle for every frame, whatever the frame index or
 * count.
 */
package com.melrolin.animation;

/**
 * Simplest case of a curve.
 */
final class ConstantRotationCurve extends RotationCurve {

	final double value;
	
	ConstantRotationCurve (double value) {
		this.value = value;
	}
	
	@Override
	public final double valueAt(int currentFrame, int totFrames, Animation anim) {
		return this.value;
	}

}
