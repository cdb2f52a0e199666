package com.melrolin.slides;

import com.melrolin.animation.FrameState;

/**
 * Animation sequence made of a fixed list of image commands.
 */
public class SequenceTrack
extends TrackBase
{
	private SlideCommand first;
	private SlideCommand[] rest;
	private int round;

	// animation rate constant
	private static int scale = 15;

	/**
	 * Construct a <code> SequenceTrack </code> using an array of <code> ImageData </code>
	 * objects.
	 *
	 * @param imgs an array of <code> ImageData </code> objects.
	 */
	SequenceTrack(ImageBounds[] imgs, int[] delays) {

		// At least one image is required; an empty array throws here.
		this.first = new ImageCommand(imgs[0]);
		this.rest = new SlideCommand[imgs.length-1];
		for (int i = 1; i < imgs.length; i++) {
			this.rest[i-1] = new ImageCommand(imgs[i]);
		}
		round = 0;

		// Compute the average of the (millisecond) delays and
		// convert to units of 1 / scale seconds.
		if (delays != null) {
			for (int i = 0; i < delays.length; i++) {
				round += delays[i];
			}
			// Empty delays would divide by zero. Example: delays 100 and 200 average 150 ms,
			// giving round(150*15/1000) = 2 units.
			round /= delays.length;
			round  = Math.round( ((float)round * scale) / 1000f);
		}
		// The rate is at least 1 unit so the animation always advances.
		if (round < 1) round = 1;
	}

	public SequenceTrack(byte[][] baRefs, int avgDelay) {
		this.first = new ImageCommand(baRefs[0]);
		this.rest = new SlideCommand[baRefs.length-1];
		for (int i = 1; i < baRefs.length; i++) {
			this.rest[i-1] = new ImageCommand(baRefs[i]);
		}
		round = avgDelay;
		if (round < 1) {
			round = 1;
		}
	}


	public final void refresh() {
		first.attach(target);
		for (int i = 0; i < rest.length; i++) {
			this.rest[i].attach(target);
		}
	}

	/**
	 * Compares this <code> SequenceTrack </code> to another <code> TrackBase </code> object
	 * for equality.
	 *
	 * @param obj the <code> TrackBase </code> object to compare to.
	 * @return true if the argument <code> obj </code> is this track.  This implementation employs reference equality.
	 */
	public final boolean sameAs(TrackBase obj) {
		// Identity equality keeps distinct sequences with equal frames from being merged in the
		// writer cache.
		return this == obj;
	}

	public final int getType() {
		return 1;
	}

	/**
	 * Returns a hash for this sequence track object.
	 *
	 * @return a hash code value for this track.
	 */
	public final int hashCode() {
		return System.identityHashCode(this);
	}

	public final void applyTo(TrackSet bz, FrameState f) {

		first.applyTo(bz, f);
		// The frame count passed is the first frame plus the rest.
		getContext().writeOp39(bz.firstIndex(), round, rest.length + 1);
	}

	public final int getFirstValue() {
		return first.getIndex();
	}
	public final void setOffsetLength(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

}
