/*
 * Callback interface through which status changes, and errors raised while a numbered task runs,
 * are reported.
 */
package com.melrolin.ui;

public interface ErrorListener {
	public void statusChanged(EncodeError code);
	public void errorOccurred(int code, Exception ex, String error, int taskIndex);
}
