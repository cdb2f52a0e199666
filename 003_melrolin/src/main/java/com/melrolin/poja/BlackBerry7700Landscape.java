package com.melrolin.poja;

/**
 * This class represents the blackberry 7700 series landscape target.
 */
public class BlackBerry7700Landscape extends OutputTarget {

	public BlackBerry7700Landscape() {
		// Square 240 by 240 screen; the first number and the flag pass to the target's
		// constructor.
		super(6, 240, 240, true);
		setName("BlackBerry 7700 Series Landscape (240 x 240)");
	}

}
