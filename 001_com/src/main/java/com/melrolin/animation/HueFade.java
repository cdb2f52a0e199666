/*
 * Lowers the initial fill colour's saturation linearly, keeping hue and brightness. time is
 * sample/total, so the last sample stays above half. With saturation 0.8 and total 4, sample 3
 * gives 0.8 - 0.4 * 0.75 = 0.5. Color(int) makes the result fully opaque.
 */
package com.melrolin.animation;

import java.awt.Color;

public class HueFade extends ColorEffect
{
	public HueFade() { super(1); }
	@Override
	protected final Color computeColor(int sample, int total, FrameState preExisting)
	{
		Color init = preExisting.getFillColour();
		double time = sample / ((double) total);
    	float hsb[] = java.awt.Color.RGBtoHSB(init.getRed(), init.getGreen(), init.getBlue(), null);

		// reduce the saturation linearly, down to half at the end
		float s = hsb[1];
		float scale = s * 100.0F;
		float target = (float) (scale - (scale/2*time));
		hsb[1] = target / 100.0F;
    	
    	return new java.awt.Color( java.awt.Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) ); 
	}
}
