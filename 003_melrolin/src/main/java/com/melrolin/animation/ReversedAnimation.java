/*
 * Renders the wrapped effect with the same arguments, then reverses the frame order of every
 * property list.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * Class {@code ReversedAnimation} reverses the playback of another
 * {@link Effect}.
 */
public class ReversedAnimation implements Effect
{
	private Effect	source = null;

	public ReversedAnimation(Effect source)
	{
		if (source == null)
		{
			throw new NullPointerException();
		}
		this.source = source;
	}

	@Override
	public final Keyframes render(int timeSteps, int timeStep, Animation style, Dimension2D outputSize)
	{
    return source.render(timeSteps, timeStep, style, outputSize).reverse();
	}
}
