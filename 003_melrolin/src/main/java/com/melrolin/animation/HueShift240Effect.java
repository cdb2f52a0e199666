package com.melrolin.animation;

import java.awt.Color;

/**
 * A hue shift of the Animation's original color by 240 degrees.
 */
public class HueShift240Effect extends ColorAnimation  {

	public HueShift240Effect() {
		super(3);
	}
	
	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {
		
		double progress = (double) frame / (double) totFrames;
		Color originalColor = anim.getPenColour(); 
		// mode 2 animates the fill colour, when there is one
		if (super.getTarget() == 2&& anim.getFillColour()!=null)
			originalColor = anim.getFillColour();
			
		float hsb[] = Color.RGBtoHSB(originalColor.getRed(), originalColor.getGreen(), originalColor.getBlue(),null);
		
		// shift by up to 240 degrees over the animation
		double hue = (360.0f * hsb[0]) + 240.0 * progress;
		// For example 200 + 240 = 440 degrees wraps to 80 / 360.
		hue = hue % 360.0 / 360.0; 
		
		Color shifted = new Color(Color.HSBtoRGB((float) hue,hsb[1],hsb[2]));
		
		return shifted;
			
	}

}
