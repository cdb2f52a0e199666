package com.melrolin.poja;

/**
 * This enum represents the different kinds of content.
 */
public enum ContentKind {

	/**
	 * Content kinds that can be chosen; the order sets each constant's ordinal.
	 */
	SLIDES, AUDIO, VIDEO;

}
