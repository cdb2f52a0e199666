package com.melrolin.util;

import org.apache.log4j.Logger;

/** Debug output: a line logged under the class of the object that writes it. */
public final class Debug {
	private Debug() {
	}

	public static void log(Object source, String message) {
		// A null source logs under Debug's own logger instead of failing.
		Logger.getLogger(source == null ? Debug.class : source.getClass()).debug(message);
	}
}
