package com.melrolin.common;

public interface ValueListener {
	
	/**
	 * Called when a value changes.
	 *
	 */
	public void entryAdded(ValueEvent evt, int idx);
	
}
