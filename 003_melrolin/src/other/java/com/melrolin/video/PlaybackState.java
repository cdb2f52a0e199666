package com.melrolin.video;

/**
 * Describes the playback state of the video.
 */
public class PlaybackState {
	int state = PLAYBACK_STOPPED;

	int width = 0;
	int height = 0;
	int duration = 0;
	
	/**
	 * The current movie time of the model, in msec
	 */
	int time = 0;
	
	public static final int PLAYBACK_STOPPED = 0;
	public static final int PLAYBACK_PLAYING = 1;
	
	
	PlaybackState() {
		
	}
	
	/**
	 * Copy constructor
	 */
	PlaybackState(PlaybackState anotherState) {
		this.width = anotherState.width;
		this.height = anotherState.height;
		this.state = anotherState.state;
		this.duration = anotherState.duration;
		this.time = anotherState.time;
	}
	
	final synchronized void setTime(int time) {
		this.time = time;
	}
	
	final synchronized void setHeight(int height) {
		this.height = height;
	}
	
	final synchronized void setState(int newState) {
		this.state = newState;
	}
	
	final synchronized void setDuration(int duration) {
		this.duration = duration;
	}

	final synchronized void setWidth(int width) {
		this.width =width;
	}
	
	public final String toString() {
		String stateString;
		
		switch (this.state) {
			case PLAYBACK_STOPPED:
				stateString = "STOPPED";
			break;
			
			case PLAYBACK_PLAYING:
				stateString = "PLAYING";
			break;
			
			default:
				stateString = "UNKNOWN";
			break;
		}
		
		return "State: " + stateString + " - Time: " + this.time + " - TotalTime: " + this.duration;
	}
}
