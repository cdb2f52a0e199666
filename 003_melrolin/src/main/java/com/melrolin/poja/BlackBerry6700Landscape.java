package com.melrolin.poja;

/**
 * Settings for BlackBerry 6700 Series Landscape.
 */
public class BlackBerry6700Landscape extends OutputTarget
{
	/**
	 * Create the profile.
	 */
	public BlackBerry6700Landscape()
	{
		// Arguments are passed on to OutputTarget unchanged; their meaning is defined there.
		super(8, 160, 160, true);
		setName("BlackBerry 6700 Series Landscape (160 x 160)");
	}
}
