package com.melrolin.animation;

/**
 * A span of frames constructed from an animation.
 */
public class Span
{
	/**
	 * Fields are set only from within the package; this class exposes read access alone.
	 */
	Effect	source;
	int	start;
	int count;

	public final int getCount()
	{
		return count;
	}

	public final Effect getSource()
	{
		return source;
	}

	public final int getStart()
	{
		return start;
	}
}
