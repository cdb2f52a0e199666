package com.melrolin.slides;

import com.melrolin.animation.FrameState;

/**
 * Handle to a <code> TrackBase </code>.  It forwards type, offset, length and
 * the apply calls to the track it wraps.
 */
public class SlideHandle
{
	private TrackBase track = null;

	/**
	 * Every call forwards to the wrapped track, so it must not be null.
	 */
	SlideHandle(TrackBase track) {
		this.track = track;
	}

	public final int getType() {
		return track.getType();
	}


	public final void applyTo(TrackSet bz, FrameState f) {
		track.applyTo(bz, f);
	}


	public final void applyAnimation(Track zz, TrackSet bz, FrameState f) {
		track.applyAnimation(zz, bz, f);
	}

	/**
	 *  Arbitrary float value
	 *
	 */
	public final void applyValue(Track zz, TrackSet bz, Float lowValue, Float highValue) {
		track.applyValue(zz, bz, lowValue, highValue);
	}

	public final int getOffset() {
		return track.getOffset();
	}
	public final int getLength() {
		return track.getLength();
	}
	public final TrackBase getTrack() {
		return track;
	}
}
