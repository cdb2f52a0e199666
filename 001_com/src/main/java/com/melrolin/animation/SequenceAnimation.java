package com.melrolin.animation;

/**
 * Abstract base with no state of the animations that build their timeline in one sequence
 * (003 twin: BaseEffect).
 */
public abstract class SequenceAnimation implements FrameAnimation {
	/**
	 * This class holds no state, so each subclass supplies its own apply.
	 */
	public SequenceAnimation() {
	}
}
