/*
 * Holds a frame number (-1 until set) for elements of kind 1, and forwards a track set to its
 * first track for subclasses to apply. Duration and start time are both looked up from the
 * renderer by the current frame.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

public abstract class FrameBasedElement extends Element2
{
	private int frame = -1;

	/** @inheritDoc */
	@Override
	public final int getKind()
	{
		return 1;
	}

	/** @inheritDoc */
	@Override
	public final void applyTo(final TrackSet set, final Animation animation)
	{
		applyTo((Track) set.first(), animation);
	}

	public abstract void applyTo(Track track, Animation animation);

	/**
	 * Stores the result of encode applied to the byte, not the raw byte.
	 */
	protected final void setEncodedFrame(final byte _frame)
	{
		frame = encode(_frame);
	}

	protected final void setFrame(final int _frame)
	{
		frame = _frame;
	}

	public final int getFrame()
	{
		return frame;
	}

	/** @inheritDoc */
	@Override
	public int getDuration()
	{
		return getRenderer().imageHeight(getFrame());
	}

	/** @inheritDoc */
	@Override
	public int getStartTime()
	{
		return getRenderer().imageWidth(getFrame());
	}
}
