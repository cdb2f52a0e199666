/*
 * Declares a single no-argument callback whose execute method returns nothing.
 */
package com.melrolin.metafiledecoder.gdi;

public interface Action {

	public void execute();
}
