package com.melrolin.util;

/** Makes an object from arguments (misc.StreamFactory: span iterators over a text range). */
public interface ObjectFactory {
	/**
	 * What args holds and what comes back depend entirely on the implementing factory.
	 */
	Object create(Object[] args);
}
