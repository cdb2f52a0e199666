/*
 * Rotation that moves evenly from one angle to another; for example, 0 to 90 over 3 frames gives
 * 45 at frame 1.
 */
package com.melrolin.animation;

final class LinearRotationCurve extends RotationCurve {
	final double from;
	final double to;
	
	LinearRotationCurve (double from, double to) {
		this.from = from;
		this.to = to;
	}
	
	@Override
	public final double valueAt(int currentFrame, int totFrames, Animation anim) {
		double progress = FrameMath.progress(currentFrame,totFrames);
		return from + (to - from) * progress;
	}
}
