package com.melrolin.animation;

final class EaseInCurve extends MotionCurve {
	
	@Override
	public final double valueAt (double distance, int currentFrame, int totFrames) {
		totFrames = Math.max(totFrames,1);
		if (totFrames == 1) return distance;
		double start = 0.0;
		// For uniform acceleration from rest, 2 * distance / (n - 1)^2 reaches the whole distance
		// at frame n - 1; a frame count of 1 is already at the whole distance.
		double acceleration = 2.0 * (distance - start * (totFrames - 1)) / ((totFrames - 1) * (totFrames - 1));
		return displacement(start,acceleration,currentFrame);
	}
}
