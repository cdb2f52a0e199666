package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * Object for specifying a portion of a particular structure, such
 * as a polygon.
 */
public class SegmentEffect implements Effect {
	
	private int index;
	private boolean looping;
	private int count;
	private int start;
	
	/**
	 * Constructor
	 * 
	 * @param index the index of the structure, relative to any other segment
	 * structures
	 * @param looping whether the selection wraps around past the end of the 
	 * structure
	 * @param start the index in the structure at which to start
	 * @param count the number of elements to cover
	 */
	public SegmentEffect (int index, boolean looping, int start, int count) {
		this.index = index;
		this.looping = looping;
		this.count = count;
		this.start = start;
	}
	
	@Override
	public final Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		// Start and count are scaled by currentFrame / 1000, the start rounded up and the count
		// rounded down.
		int scaledStart = FrameMath.scaledCeil(currentFrame, this.start);
		// A count of 0 stays 0 instead of being scaled.
		int scaledCount = this.count != 0 ? FrameMath.scaledFloor(currentFrame, this.count) : 0;
		
		SegmentKey key = new SegmentKey(index, scaledStart, scaledCount, this.looping);
		
		// The key alone describes the segment selection; looping is passed along to the keyframes.
		return new Keyframes(key, this.looping);
	}
}
