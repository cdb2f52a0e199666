package com.melrolin.animation;

import java.awt.Color;
import java.awt.geom.Dimension2D;

class ColorSwitch extends com.melrolin.animation.SequenceAnimation
{
	final int mode, steps;
	final Color colour;
	ColorSwitch(int option, int count, Color target)
	{ super(); this.mode = option; this.steps = count; this.colour = target; }
	
	/** Fade from the initial fill colour (option 1) or pen colour to the target colour. */
	public final com.melrolin.animation.Timeline apply(int offset, int count, FrameState x, Dimension2D y)
	{
		// Option 1 starts from the fill colour; any other value starts from the pen colour.
		int option = mode;
		// Every build creates a new fade from the given state's colour, so the starting colour
		// depends on the frame passed in.
		return( ColorEffect.fadeBetween(option, steps,
			(option == 1) ? x.getFillColour(): x.getPenColour(), colour).
			apply(offset, count, x, y) );
	}
}
