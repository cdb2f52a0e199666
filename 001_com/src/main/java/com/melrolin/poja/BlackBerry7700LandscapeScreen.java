/*
 * Builds an output target preset from fixed constructor arguments and gives it a display name.
 */
package com.melrolin.poja;

public class BlackBerry7700LandscapeScreen extends PojaOutputTarget {

	public BlackBerry7700LandscapeScreen() {
		super(6, 240, 240, true);
		setName("BlackBerry 7700 Series Landscape (240 x 240)");
	}

}
