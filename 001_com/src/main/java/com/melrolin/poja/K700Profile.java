package com.melrolin.poja;

public class K700Profile extends PojaOutputTarget {
	/**
	 * <p>
	 * K700Profile creates a profile for the Sony Ericsson K700 with a display size
	 * of 176x220 pixels.
	 * </p>
	 */
	public K700Profile() {
		// The last two arguments are the display width and height in pixels, 176 by 220, matching
		// the name below.
		super(15, 176, 220);
		setName("Sony Ericsson K700 (176 x 220)");
	}
}
