package com.melrolin.video;

public  interface VideoSource {
	public void setTrackEnabled(int track, boolean enable);	
	public int getSampleSize(int sample);
	public byte[] readBytes(int position, int count);
	public boolean isReady();
}
