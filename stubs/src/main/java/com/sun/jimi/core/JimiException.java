/* Stand-in for Jimi's exception (see JimiReader). */
package com.sun.jimi.core;

public class JimiException extends Exception {
	public JimiException(String message) {
		super(message);
	}
}
