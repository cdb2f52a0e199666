package com.melrolin.animation;

/** Curve animation producing matching fill and line alpha tracks. */
public abstract class Curve implements FrameAnimation
{
	/** Compute the value of the feature at the given point in an N-element
	 *  curve. Use to make the flavour of a curve independent of the number of
	 *  elements in it.
	 *
	 *  @param sample The position in the sequence of the value required.
	 *  @param states The number of states in the sequence whose values are
	 *  requested.
	 *  @param currentState The state being transitioned from. */
	protected abstract float valueAt(int sample, int states, FrameState currentState);

	/** Build the actual animation, using valueAt() as the definer of shape. */
	public Timeline apply(int sample, int states, FrameState initialState, java.awt.geom.Dimension2D pageSize) {
		// Both lists hold at least one slot even when count is zero.
		int count = FrameMath.scaledFloor(sample, states);
		
		java.util.List fillAlphas = new java.util.ArrayList(Math.max(count, 1));
		java.util.List lineAlphas = new java.util.ArrayList(Math.max(count, 1));
		for (int i=0; i<count; i++) {
			// The fill and line tracks get equal but separate Float objects, so one track can
			// change without touching the other.
			float value = valueAt(i, count, initialState);
			fillAlphas.add(new Float(value));
			lineAlphas.add(new Float(value));
		}
		// with no samples, a single value is still supplied
		if (count == 0) {
			// Passes -1 as the index with count 0, so the subclass must tolerate a negative sample
			// and a zero count.
			float value = valueAt(count-1, count, initialState);
			fillAlphas.add(new Float(value));
			lineAlphas.add(new Float(value));
		}
		
		// The frame count comes from the fill list, which is 1 when count was zero.
		return Timeline.ofAlphas(fillAlphas, lineAlphas);
	}
	
	/** Return a curve animation definer that renders a constant feature
	 *  value. */
	public static final FrameAnimation constant(float samples) { return new ConstantAlphaCurve(samples); }
	
	/** Return a curve animation definer that renders a linear feature
	 *  value. */
	public static final FrameAnimation linear(float start, float added) { return new LinearValueRange(start, added); }

	/**
	 * Ramps from 0 to 1; descending() ramps from 1 to 0.
	 */
	public static final FrameAnimation ascending() { return linear(0, 1); }
	public static final FrameAnimation descending() { return linear(1, 0); }

	/** Full opacity on every frame. */
	public static final FrameAnimation constantOne() { return constant(1); }
	/** Zero opacity on every frame. */
	public static final FrameAnimation constantZero() { return constant(0); }

	/** Opacity is the provided value on intermediate frames only, and unity
	  * on the first and last frames. */
	public static final FrameAnimation between(float value) { return new BetweenCurve(value); }
	
	/**
	 * Opaque until the final frame, which is transparent.
	 */
	public static final FrameAnimation stepToLast() { return new StepCurve(); }

}
