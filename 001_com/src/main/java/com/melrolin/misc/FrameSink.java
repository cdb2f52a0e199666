package com.melrolin.misc;

/** Receives frames and update notifications. */

interface FrameSink
{
	boolean accept( FilmWriterBase filmWriter, int key, int value );
	void 	update( int code, java.lang.String name, java.lang.String value );
}
