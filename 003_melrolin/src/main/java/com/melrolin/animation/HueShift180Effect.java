package com.melrolin.animation;

import java.awt.Color;

/**
 * A hue shift of the Animation's original color by 180 degrees.
 */
public class HueShift180Effect extends ColorAnimation {

	public HueShift180Effect() {
		super(3);
	}
	
	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {
		
		// Progress never reaches 1, so the shift stops short of 180 degrees.
		double progress = (double) frame / (double) totFrames;
		Color originalColor = anim.getPenColour(); 
		// mode 2 animates the fill colour instead of the pen colour
		if (super.getTarget() == 2 && anim.getFillColour() != null)
			originalColor = anim.getFillColour();
			
		// A null fill colour in mode 2 falls back to the pen colour.
		float hsb[] = Color.RGBtoHSB(originalColor.getRed(), originalColor.getGreen(), originalColor.getBlue(),null);
		
		// shift by up to 180 degrees over the animation
		double hue = (360.0f * hsb[0]) + 180.0 * progress;
		hue = hue % 360.0 / 360.0; 
		
		Color shifted = new Color(Color.HSBtoRGB((float) hue,hsb[1],hsb[2]));
		
		return shifted;
			
	}

}
