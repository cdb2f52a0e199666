/*
 * Declares the listener callback through which a DragDropList reports an event by an integer type.
 */
package com.melrolin.common;

public interface Callback {
	public void onEvent(DragDropList list, int eventType);
}
