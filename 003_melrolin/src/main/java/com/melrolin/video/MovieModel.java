package com.melrolin.video;

import java.awt.Dimension;
import java.awt.Image;

public interface MovieModel {
	public int getDuration();
	public int getPosition();
	public int getTime();
	public float getRate();
	public void stop();
	public boolean isPlaying();
	
	public int getFrameCount();
	public boolean isReady();
	public boolean isPaused();
	public Image getFrame(int frameNum, Dimension size);
}
