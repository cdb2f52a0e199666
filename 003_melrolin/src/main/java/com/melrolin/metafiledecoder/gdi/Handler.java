/*
 * Declares a reset operation and a setter for an integer level.
 */
package com.melrolin.metafiledecoder.gdi;

public interface Handler {

	public void reset();

	public void setLevel(int level);
}
