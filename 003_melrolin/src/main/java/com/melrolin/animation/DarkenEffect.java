package com.melrolin.animation;

import java.awt.Color;

/**
 * A color animation to darken an Animation over time.
 */
public class DarkenEffect extends ColorAnimation {

	public DarkenEffect() {
		super(3);
	}
	
	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {
		Color originalColor = anim.getPenColour(); 
		// mode 2 animates the fill colour instead of the pen colour
		if (super.getTarget() == 2)
			originalColor = anim.getFillColour();
			
		// Brightness falls from the full value toward half by the last frame; for example 0.8 goes
		// toward 0.4.
		double progress = (double)frame / (double)totFrames;

		float hsb[] = Color.RGBtoHSB(originalColor.getRed(), originalColor.getGreen(), originalColor.getBlue(),null);
		float brightness = hsb[2];
		// Working in percent cancels out, so the result is brightness * (1 - progress / 2).
		brightness = (float) (brightness*100.0f - ((brightness*100.0f)/2.0f) * progress) / 100.0f;
		int color = Color.HSBtoRGB(hsb[0],hsb[1],brightness);
		
		return new Color(color);
		
	}

}
