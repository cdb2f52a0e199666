/*
 * Defines what a video player offers: starting and stopping playback, querying its state and frame
 * format, and getting a scaled frame image at a given time.
 */
package com.melrolin.video;

import java.awt.Dimension;
import java.awt.Image;

public interface VideoPlayer 
{	/** Playback states. */
	public static final int STOPPED = 0;
	public static final int PLAYING = 1;
	public void play();
	public AudioModel getController();
	public int getBitDepth();
	public float getFrameRate();
	public int getHeight();
	public Image getFrameAt(double sec, Dimension d);
	public int getFrameCount();
	public int getWidth();
	public boolean isPlaying();
	public boolean isLoaded();
	public boolean isFinished();
	public void stop();
}
