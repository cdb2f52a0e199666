package com.melrolin.common;

public interface ValueListener {
	
	/**
	 * Called when a value changes.
	 *
	 */
	public void valueChanged2(ValueEvent evt, int idx);
	
}
