package com.melrolin.animation;

final class LinearAlphaCurve extends AlphaCurve {
	final float start;
	final float end;
	
	LinearAlphaCurve (float start, float end) {
		this.start = start;
		this.end = end;
	}
	
	@Override
	public final float valueAt(int currentFrame, int totFrames, Animation anim) {
		// Unlike FrameMath.progress, a frame count of 1 is handled separately, as it would divide by zero.
		if (totFrames == 1) return this.end;
		// For example, start 0, end 1 and 5 frames give 0, 0.25, 0.5, 0.75 and 1 at frames 0 to 4.
		return (float) (this.start + (this.end - this.start) * ((double)currentFrame/(totFrames-1)));
	}
}
