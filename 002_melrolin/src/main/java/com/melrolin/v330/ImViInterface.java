/*
 * Declares callbacks a host implements for end of stream, audio, repainting a rectangle, error
 * messages and opening a URL, plus integer operation codes.
 */
package com.melrolin.v330;

import java.io.IOException;

public interface ImViInterface {
	public void eof() throws IOException;
	public void audio(int op) throws IOException;
	public void audioWait();
	public void repaintRect(int x, int y, int w, int h);
	public void error(String msg);
	public boolean open(String url);

	/**
	 * Operation codes are distinct values numbered 1 through 6.
	 */
	static final int ImViOpWait      = 1;
	static final int ImViOpWipe      = 2;
	static final int ImViOpMarker    = 3;
	static final int ImViOpLink      = 4;
	static final int ImViOpAudio     = 5;
	static final int ImViOpAudioWait = 6;
}
