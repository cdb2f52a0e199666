package com.melrolin.animation;

import java.awt.Color;

/**
 * A hue shift of the Animation's original color by 120 degrees.
 */
public class HueShift120Effect extends ColorAnimation {

	public HueShift120Effect() {
		super(3);
	}

	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {

		// Progress runs from 0 at frame 0 to just under 1 at the last frame, so the full 120
		// degrees is never quite reached.
		double progress = (double) frame / (double) totFrames;
		Color originalColor = anim.getPenColour();
		// mode 2 animates the fill colour instead of the pen colour
		if (super.getTarget() == 2)
			originalColor = anim.getFillColour();
			
		// A null colour passes through as null and no shift is computed.
		if (originalColor == null)
			return null;

		float hsb[] = Color.RGBtoHSB(originalColor.getRed(),
				originalColor.getGreen(), originalColor.getBlue(), null);

		// shift by up to 120 degrees over the animation
		double hue = (360.0f * hsb[0]) + 120.0 * progress;
		// Wraps back into 0..1 for HSBtoRGB; for example 300 + 120 = 420 degrees gives 60 / 360.
		hue = hue % 360.0 / 360.0;

		Color shifted = new Color(Color.HSBtoRGB((float) hue, hsb[1], hsb[2]));

		return shifted;

	}

}
