package com.melrolin.video;

public class MovieHole {
	private int start = 0;
	private int duration = 0;	
	
	/**
	 * Get the starting time of this hole, the time in msec at which it starts.
	 * @return int starting time in msec
	 */
	public final int getStart() {
		return this.start;
	}
	
	/**
	 * Get the duration of this hole, in msec
	 * @return int duration
	 */
	public final int getDuration() {
		return this.duration;
	}
	
	/**
	 * Get the end point time of this hole, in msec
	 * @return int end time in msec
	 */
	public final int getEnd() {
		return this.start + this.duration;
	}
	
	/**
	 * Tells whether the passed in time in msec is contained in this hole
	 * @param time time in msec
	 * @return true if the time lies within this hole
	 */
	public final boolean contains(int time) {
		return time >= this.start && time < this.getEnd();
	}
	
	public final String toString() {
		return "Movie Hole[Start= " + this.getStart() + ", duration= " + this.getDuration() + "]";
	}
}
