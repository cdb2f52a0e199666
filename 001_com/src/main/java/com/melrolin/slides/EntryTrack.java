/*
 * Abstract track of type 1 whose index comes from the writer and starts at -1. Applying it to a
 * set passes the set's first track to the subclass's applyItem. Its length and offset are the
 * writer's image height and width at that index.
 */
package com.melrolin.slides;

import com.melrolin.animation.FrameState;

public abstract class EntryTrack
extends TrackBase
{
	private int index = -1;

	public EntryTrack() {
	}

	public final int getType() {
		return 1;
	}

	public abstract void applyItem(Track zz, FrameState f);

	public final void applyTo(TrackSet bz, FrameState f) {
		// applies to the first track of the set
		applyItem((Track)bz.first(), f);
	}

	protected final void setIndexFromByte(byte b) {
		index = convertByte(b);
	}

	protected final void setIndex(int i) {
		index = i;
	}

	public final int getIndex() {
		return index;
	}
	public int getLength() {
		return getContext().imageHeight(getIndex());
	}
	public int getOffset() {
		return getContext().imageWidth(getIndex());
	}

}
