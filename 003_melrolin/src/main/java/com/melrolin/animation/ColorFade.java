package com.melrolin.animation;

import com.melrolin.util.Debug;

import java.awt.Color;

/**
 * Class <code>ColorFade</code> transitions between two colors.
 */
public class ColorFade extends ColorAnimation
{
	Color endColour;

	public ColorFade(Color endColour)
	{
		// Mode 3 makes the fade produce both pen and fill colour frames.
		super(3);
		this.endColour = endColour;
	}

	@Override
	protected final Color colorAt(int timeStep, int timeSteps, Animation style)
	{
		// Blend weight: steps run 1..timeSteps - 1, so at step 2 of 5 the result is halfway between
		// base and end colour, and the last step reaches the end colour.
		double frameProportion = ((double) timeStep) / (timeSteps - 1);
		double frameProportionDifference = 1.0 - frameProportion;

		Color baseColour = style.getPenColour();
    // Target 2 reads the fill colour, target 1 the pen colour.
    if (getTarget() == 2)
    {
      baseColour = style.getFillColour();
    }
		// Without a base colour the frame has no colour.
		if (baseColour == null)
		{
			Debug.log(this, "return null");
			return null;
		}

		int startRed = baseColour.getRed();
		int startGreen = baseColour.getGreen();
		int startBlue = baseColour.getBlue();

		int endRed = endColour.getRed();
		int endGreen = endColour.getGreen();
		int endBlue = endColour.getBlue();

		// Linear blend per channel, truncated; alpha is dropped so the result is opaque.
		return new Color((int) (startRed * frameProportionDifference + endRed * frameProportion), (int) (startGreen * frameProportionDifference + endGreen * frameProportion), (int) (startBlue * frameProportionDifference + endBlue * frameProportion));
	}
}
