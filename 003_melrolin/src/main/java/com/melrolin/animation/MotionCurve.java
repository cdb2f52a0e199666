/*
 * Maps a frame to the distance travelled along a path, and the shared LINEAR, EASE_IN and EASE_OUT
 * instances hold no state.
 */
package com.melrolin.animation;

/**
 * Controls for generating animation motion. Use to control animation speed.
 */
public abstract class MotionCurve {
	
	public abstract double valueAt (double distance, int currentFrame, int totFrames);

	public static final MotionCurve LINEAR = new LinearRamp();
	public static final MotionCurve EASE_IN = new EaseInCurve();
	public static final MotionCurve EASE_OUT = new EaseOutCurve();
	
	/**
	 * Uniform-acceleration displacement v*t + a*t*t/2; for example, v 5, a -1.25 and t 2 give 10 -
	 * 2.5 = 7.5.
	 */
	static final double displacement(double velocity, double acceleration, int t) {
		return velocity * t + (acceleration / 2.0) * t * t;
	}
}
