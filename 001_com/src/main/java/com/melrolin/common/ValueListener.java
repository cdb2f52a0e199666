package com.melrolin.common;

/**
 * Its single method takes the FileDropListV4 source and the index idx.
 */
public interface ValueListener {
	
	/**
	 * Called when a value changes.
	 *
	 */
	public void entryAdded(FileDropListV4 evt, int idx);
	
}
