package com.melrolin.animation;

import java.awt.Color;

/** A colour animation holding one colour (ColorAnimation.solid). */
final class SolidColorAnimation extends ColorAnimation {
	private final Color colour;

	/**
	 * The second argument is not kept; only the mode goes to ColorAnimation.
	 */
	SolidColorAnimation(int mode, int unused, Color colour) {
		super(mode);
		this.colour = colour;
	}

	@Override
	protected Color colorAt(int timeStep, int timeSteps, Animation style) {
		// The same colour on every step, whatever timeStep and timeSteps are.
		return colour;
	}
}
