package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An Effect that computes one rotation value per frame.
 */
public abstract class RotationCurve implements Effect {

	/**
	 * Called with currentFrame from 0 to totFrames - 1, where totFrames is the already scaled
	 * count.
	 */
	protected abstract double valueAt(int currentFrame, int totFrames, Animation anim);
	
	@Override
	public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		// The frame count is scaled by currentFrame / 1000 first; for example 500 and 60 give 30
		// values.
		totFrames = FrameMath.scaledFloor(currentFrame, totFrames);
		// A scaled count of 0 gives an empty list and no valueAt calls.
		List rotations = new ArrayList(totFrames);
		for (int i = 0; i < totFrames; ++i) {
			// Each value goes in as a rotation, indexed over the scaled count.
			double angle = this.valueAt(i, totFrames, anim);
			// The list is raw, so each angle is stored boxed as a Double.
			rotations.add(new Double(angle));
		}
		return Keyframes.ofRotations(rotations);
	}
	
	/**
	 * Creates a curve that holds one value.
	 * 
	 * @param value
	 *            the value to hold during the Animation
	 */
	public static final Effect constant (double value) { 
		// Returns a curve that holds the value on every frame.
		return new ConstantRotationCurve(value);
	}
	
	/**
	 * Creates a curve that runs linearly between two values.
	 * 
	 * @param start the start value
	 * @param end the end value
	 */
	public static final Effect linear (double start, double end) {
		// Returns a curve that runs from start at the first frame to end at the last.
		return new LinearRotationCurve(start, end);
	}
}
