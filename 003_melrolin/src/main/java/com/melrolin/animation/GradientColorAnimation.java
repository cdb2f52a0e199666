package com.melrolin.animation;

import java.awt.Color;

/** A colour animation from one colour to another (ColorAnimation.gradient). */
final class GradientColorAnimation extends ColorAnimation {
	private final Color from, to;

	GradientColorAnimation(int mode, int unused, Color from, Color to) {
		super(mode);
		this.from = from;
		this.to = to;
	}

	@Override
	protected Color colorAt(int timeStep, int timeSteps, Animation style) {
		// Example: black to white at step 1 of 4 gives p=0.25 and 63 per channel. Alpha is
		// dropped, and step == timeSteps gives exactly the end colour.
		double p = (double) timeStep / timeSteps, q = 1.0 - p;
		return new Color((int) (from.getRed() * q + to.getRed() * p), (int) (from.getGreen() * q + to.getGreen() * p),
				(int) (from.getBlue() * q + to.getBlue() * p));
	}
}
