/*
 * Decelerating motion curve that is fast at frame 0 and comes to rest at the full distance on the
 * last frame.
 */
package com.melrolin.animation;

final class EaseOutCurve extends MotionCurve {
	
	@Override
	public final double valueAt (double distance, int currentFrame, int totFrames) {
		if (totFrames <= 1) {
			return distance;
		}
		double start = 0.0;
		// With distance 10 over 5 frames, acceleration is -1.25 and velocity 5, so frame 4 gives
		// 20 - 10 = 10.
		double acceleration = 2.0 * ((start * (totFrames - 1)) - distance)
				/ ((totFrames - 1) * (totFrames - 1));
		double velocity = -(acceleration) * (totFrames - 1);
		return displacement(velocity,acceleration,currentFrame);
	}
}
