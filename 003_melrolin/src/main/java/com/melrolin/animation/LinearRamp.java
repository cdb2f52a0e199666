/*
 * Constant-speed motion that returns distance times progress; for example, distance 30 over 4
 * frames gives 20 at frame 2.
 */
package com.melrolin.animation;

final class LinearRamp extends MotionCurve {
	
	@Override
	public final double valueAt (double distance, int currentFrame, int totFrames) {
		double progress = FrameMath.progress(currentFrame,totFrames);
		return distance * progress;
	}
}
