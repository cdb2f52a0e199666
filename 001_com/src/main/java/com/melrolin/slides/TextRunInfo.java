/*
 * Holds x and y offsets and left, right and top edge flags.
 */
package com.melrolin.slides;

class TextRunInfo {

	public int xOffset;
	public int yOffset;
	boolean leftEdge;
	boolean rightEdge;
	boolean topEdge;

}
