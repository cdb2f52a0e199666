package com.melrolin.animation;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Class {@code ColorAnimation} is a generic class used to build animations
 * that perform transitions using the pen and fill colour properties of shapes.
 */
public abstract class ColorAnimation implements Effect
{
	/** The colour list currently being computed: 1 or 2. */
	protected  int target = 1;
	/**
	 * Selects the result: 1 gives the pen colours, which the slide writers paint on the shape's fill
	 * (Change Fill Color), 2 gives the fill colours, which they paint on its outline (Change Line
	 * Color), any other value merges both.
	 */
	private int mode = 1;

	protected final int getTarget()
	{
		return this.target;
	}

	protected ColorAnimation(int mode)
	{
    this.mode = mode;
	}

	protected abstract Color colorAt(int timeStep, int timeSteps, Animation style);

  protected final int getMode()
  {
    return this.mode;
  }

    @Override
    public Keyframes render(int timeSteps, int timeStep,
                             Animation style, Dimension2D outputSize)
    {
        // The number of frames this slot of the timeline covers.
        int count = FrameMath.scaledFloor(timeSteps, timeStep);
        ArrayList fillList = new ArrayList(count);
        ArrayList penList = new ArrayList(count);
        // Target 2 gives the fill colours, target 1 the pen colours; colorAt reads the target
        // field, so each call sets it first.
        fillColours(count, fillList, 2, style);
        Keyframes fillFrames = Keyframes.ofFillColours(fillList);
        fillColours(count, penList, 1, style);
        Keyframes penFrames = Keyframes.ofPenColours(penList);
        switch (getMode())
        {
            case 1:
                return penFrames;
            case 2:
                return fillFrames;
            default:
                return Keyframes.merge(penFrames, fillFrames, 0, false);
        }
    }

    private void fillColours(int count, List colours, int target, Animation style)
    {
        this.target = target;
        for (int processing = 0; processing < count; processing++)
        {
            Color active;
            try
            {
                // Steps run 1..count over count + 1, so the start colour is not repeated.
                active = colorAt(processing + 1, count + 1, style);
            } catch (NullPointerException exc)
            {
                exc.printStackTrace();
                active = null;
            }
            colours.add(active);
        }
    }

	public static final Effect gradient(int mode, int unused, Color from, Color to) {
		return new GradientColorAnimation(mode, unused, from, to);
	}

	public static final Effect solid(int mode, int unused, Color colour) {
		return new SolidColorAnimation(mode, unused, colour);
	}
}
