package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Something that can draw onto a graphics context with an action and an accuracy level.
 */
public interface Painter {

	/**
	 * Draws onto the specified graphics context.
	 * 
	 * @param g2d
	 *            a <code>Graphics2D</code> instance to paint into
	 * @param gdiState
	 *            the current state of the output
	 * @param action
	 *            an action handed to the painter
	 * @param level
	 *            a level of rendering accuracy
	 */
	public abstract void draw(Graphics2D g2d, GdiState gdiState, Action action,
			int level);

}
