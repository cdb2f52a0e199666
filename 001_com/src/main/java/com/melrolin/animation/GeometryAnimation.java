/*
 * Gives linear per-sample location, size and rotation values between inherited endpoints. apply
 * hands this object to a location clip, a rotation clip and a size clip. It adds them to one
 * CompositeAnimation and returns that composite's timeline.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/** Linearly interpolates location, size and rotation, and combines them into
 *  one timeline. */
public abstract class GeometryAnimation extends TransformAnimation
{
	private java.awt.geom.Dimension2D size;
	private boolean frozen;
	private FrameState target;

	public GeometryAnimation()
	{
		super();
	}


	public GeometryAnimation(FrameState parent2, Dimension2D size)
	{
		target = parent2;
		this.size = size;
	}

	/**
	 * time runs from 0 at sample 0 to 1 at sample count-1, so the first and last samples land
	 * exactly on the from and to coordinates.
	 */
	protected java.awt.geom.Point2D locationAt(int sample, int count, FrameState current) {
		double time = sample / ((double) (count - 1));
		return new Point2D.Double(
			fromX + ((toX - fromX) * time),
			fromY + ((toY - fromY) * time));
	}

	/**
	 * Size values are interpolated scale factors. For example, startScaleX 1 and endScaleX 2 over
	 * 3 samples give widths 1, 1.5 and 2; Timeline.combineValues multiplies sizes, so these scale
	 * other sizes rather than replace them.
	 */
	protected java.awt.geom.Dimension2D sizeAt(int sample, int count, FrameState current) {
			double time = sample / ((double) (count - 1));
			Dimension2D result = new com.melrolin.util.geom.MutableDimension(
				this.startScaleX + (this.endScaleX - this.startScaleX) * time,
				this.startScaleY + (this.endScaleY - this.startScaleY) * time);
		return result;
	}

	/** Rotation at the given sample, scaled linearly from zero. */
	protected final java.lang.Double rotationAt(int sample, int count, FrameState current) {
		// Rotation is an offset growing from 0 to rotationDelta. Timeline.combineValues adds
		// rotations, so it stacks on other rotation tracks.
		double time = sample / ((double) (count - 1));
		Double value = new Double(rotationDelta * time);
		return value;
	}

	/** Combine the location, rotation and size animations into one timeline. */
	@Override
	public com.melrolin.animation.Timeline apply(int sample, int desiredCount, FrameState current, Dimension2D currentSize)
	{
        LocationAnimation locationClip = new LocationAnimation(this, current);
        RotationAnimation rotationClip = new RotationAnimation(this, current);

        // Only the rotation clip receives the inherited reversed flag.
        rotationClip.setMarkEndpoints(reversed);

        SizeAnimation sizeClip = new SizeAnimation(this, current);

		CompositeAnimation elve = new CompositeAnimation(true);
		elve.addEffect(locationClip);
		elve.addEffect(rotationClip);
		elve.addEffect(sizeClip);
		
		// The composite receives the original sample but a frame count derived through FrameMath
		// and then reduced by one.
		int fract = FrameMath.ceilOfRatio(sample, FrameMath.scaledFloor(sample, desiredCount));
		int desired = fract - 1;
		com.melrolin.animation.Timeline out = elve.apply(sample, desired, current, currentSize);
		return out;
	}

	public final void setFrozen(boolean os) { frozen = os; }
}
