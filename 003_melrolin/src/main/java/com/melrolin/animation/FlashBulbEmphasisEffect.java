package com.melrolin.animation;

import java.awt.Color;

/**
 * The flash-bulb emphasis (AnimEffect code 30025): the colour brightens toward white over the
 * first half of the span and returns to the original colour over the second half.
 */
public class FlashBulbEmphasisEffect extends ColorAnimation {

	public FlashBulbEmphasisEffect() {
		super(3);
	}

	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {
		Color originalColor = anim.getPenColour();
		// mode 2 animates the fill colour instead of the pen colour
		if (super.getTarget() == 2)
			originalColor = anim.getFillColour();
		// Without the colour there is nothing to flash, and null leaves the property as it is.
		if (originalColor == null)
			return null;
		double progress = (double) frame / (double) totFrames;
		// 0 at both ends, 1 in the middle
		double flash = 1.0 - Math.abs(2.0 * progress - 1.0);
		// Example: at frame 5 of 10, flash is 1 and the colour is white. At flash 0.5, a red of
		// 100 becomes 100+155*0.5=177.
		return new Color((int) (originalColor.getRed() + (255 - originalColor.getRed()) * flash),
				(int) (originalColor.getGreen() + (255 - originalColor.getGreen()) * flash),
				(int) (originalColor.getBlue() + (255 - originalColor.getBlue()) * flash));
	}
}
