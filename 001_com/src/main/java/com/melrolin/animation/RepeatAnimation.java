package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/** Repeats an underlying animation a number of times within the desired frame count. */

public class RepeatAnimation implements FrameAnimation {

	private FrameAnimation base = null;
	private int stride = 1;

	/** Supply an animation to use as the root for the rolled-out one.
	  * @param c The repeated animation.
	  * @param modulus How many times it is to be repeated. */
	public RepeatAnimation(FrameAnimation c, int modulus)
	{
		super();
		if (c == null) {
			throw new NullPointerException();
		}
		base  = c;
		stride = modulus;
	}

	/** Build the repeated sequence, padding any remainder with copies of its last frame. */
	public final Timeline apply(int frame, int desiredPopulation, FrameState currentState, Dimension2D currentSize)
	{
		// Rounds down; for a population of 10 and a stride of 3, each copy gets 3 frames.
		int averageCommit = (int) Math.floor(((double) desiredPopulation) / stride);
		// These are frames lost to the rounding; they are filled from the last frame.
		int net = (FrameMath.scaledFloor(frame, desiredPopulation) -
			(stride * FrameMath.scaledFloor(frame, averageCommit)));
		Timeline deck = base.apply(frame, averageCommit, currentState, currentSize);
		deck = deck.repeated(stride);
		if (net > 0) {
			Timeline remnants = deck.repeat(deck.getFrameCount() - 1, net);
			// The padding goes right after the existing frames. Merging fills missing values from
			// the other timeline and does not blend them.
			deck.mergeFrom(remnants, deck.getFrameCount(), false);
		}
		
		return deck;
	}
}
