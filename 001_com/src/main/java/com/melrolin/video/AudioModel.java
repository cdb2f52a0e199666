package com.melrolin.video;

/**
 * Defines methods for convenient access to uncompressed audio data from a media file.
 */
public interface AudioModel
{
	public void dispose();
	/**
	 * Starts loading the audio data once; later calls do nothing.
	 */
	public void startExport();
	/**
	 * Converts a time in milliseconds to a sample index.
	 */
	public int millisToSample( int milliseconds );
	public byte[] getSamples( int pos, int count );
	public boolean isExported();
}
