package com.melrolin.video;

public interface PlaybackControl {
	public int getDuration();
	public boolean isOpen();
	public void stop();
}
