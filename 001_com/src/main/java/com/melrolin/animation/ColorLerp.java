/*
 * Computes one colour per frame by linear interpolation of each RGBA channel, with frame 0 giving
 * the start colour and frame population-1 giving the end colour.
 */
package com.melrolin.animation;

import java.awt.Color;

/** Fade between a start colour and an end colour. */
class ColorLerp extends ColorEffect
{
	final int mode;
	final Color start, end;
	ColorLerp(int sw, int opt, Color a, Color b)
	{ super(sw); this.mode = opt; start = a; end = b; }
	
	@Override
	public final Color computeColor(int frame, int population, FrameState initialState)
	{
		// 0, 0.5, 1
		double time = frame / ((double) (population-1));

    	switch (mode) {
    	default:
			// Each channel is start + (end - start) * time, rounded; for example, red going from 0
			// to 200 over 5 frames gives 100 at frame 2, where time is 0.5.
			return new Color(
				(int) Math.round(start.getRed() + (end.getRed() - start.getRed())*time),
				(int) Math.round(start.getGreen() + (end.getGreen() - start.getGreen())*time),
				(int) Math.round(start.getBlue() + (end.getBlue() - start.getBlue())*time),
				(int) Math.round(start.getAlpha() + (end.getAlpha() - start.getAlpha())*time)
			);
    	}
	}
}
