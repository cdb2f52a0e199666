package com.melrolin.animation;

import java.awt.Color;

/**
 * A color animation to desaturate and darken an Animation over time.
 */
public class DesaturateEffect extends ColorAnimation {

	public DesaturateEffect() {
		super(3);
	}
	
	@Override
	protected final Color colorAt(int frame, int totFrames, Animation anim) {
		Color originalColor = anim.getPenColour(); 
		// mode 2 animates the fill colour instead of the pen colour
		if (super.getTarget() == 2)
			originalColor = anim.getFillColour();
			
		double progress = (double)frame / (double)totFrames;

		float hsb[] = Color.RGBtoHSB(originalColor.getRed(), originalColor.getGreen(), originalColor.getBlue(),null);
		// Saturation and brightness each drop by up to 30 percent; the factors of 360 cancel out.
		float saturation = (float) (hsb[1]*360.0f - (hsb[1]*360.0f)*0.3f * progress) / 360.0f;
		float brightness = (float) (hsb[2]*360.0f - (hsb[2]*360.0f)*0.3f * progress) / 360.0f;
		
		int color = Color.HSBtoRGB(hsb[0],saturation,brightness);
		
		return new Color(color);
		
	}

}
