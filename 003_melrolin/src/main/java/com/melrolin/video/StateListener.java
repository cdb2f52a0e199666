package com.melrolin.video;

public interface StateListener {
	/**
	 * This will be called whenever the state of a QTModel is changed. This will happen
	 * in the playback thread itself, so synchronization must occur if necessary in order
	 * to avoid inconsistencies.
	 * @param currentState PlaybackState Current snapshot of the state of the video.
	 */
	public void onStateChange(PlaybackState currentState);
}
