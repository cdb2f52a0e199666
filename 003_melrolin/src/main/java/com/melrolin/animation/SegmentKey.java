/*
 * Value that describes a slice of an indexed structure by which structure it is, its first
 * element, how many elements it covers and whether it wraps.
 */
package com.melrolin.animation;

public class SegmentKey {
	
	private int index;
	private int start;
	private int count;
	private boolean looping;
	private boolean empty;
	
	public SegmentKey (int index, int start, int count, boolean looping) {
		this.index = index;
		this.start = start;
		this.count = count;
		this.looping = looping;
	}
	
	/**
	 * All numeric fields stay zero for an empty key.
	 */
	public SegmentKey () {
		this.empty = true;
	}
	
	public final int getCount () { return this.count; }
	public final int getStart () { return this.start; }
	public final int getIndex () { return this.index; }
	public final boolean isLooping () { return this.looping; }
	public final boolean isEmpty () { return this.empty; }
	
	@Override
	public final boolean equals (Object obj) {
		if (!(obj instanceof SegmentKey))
			return false;
		return matches((SegmentKey) obj);
	}
	
	/**
	 * Looping and the empty flag are not compared, so an empty key matches any key whose index,
	 * start and count are all zero.
	 */
	public final boolean matches (SegmentKey key) {
		return key != null && key.start == this.start && key.count == this.count
			&& key.index == this.index;
	}
}
